/*
 * Screen contract for AIPhotoPresenter. The presenter calls only these methods and keeps the
 * loaded state itself, so an implementation renders from the arguments it is given.
 */
package app.home.callback

import app.ui.loading.LoadingDialogView
import com.ralnotra.gma.cn.model.home.AIPhotoOutput
import com.ralnotra.gma.cn.viewmode.bean.BarrageBean
import com.ralnotra.gma.cn.viewmode.bean.ClickCountBean

/**
 * The AI photo page (the standalone activity or the home second floor) as AIPhotoPresenter
 * drives it.
 */
interface AIPhotoView : LoadingDialogView {
    fun showView(data: AIPhotoOutput?)
    /**
     * type is one of the presenter's NETWORK_ERROR, INTERFACE_ERROR or ACTIVITY_END_ERROR.
     */
    fun showErrorView(type: Int)
    fun hideErrorView()
    fun showErrorToast(msg: String)
    /**
     * Called with null when a needed config value is missing.
     */
    fun showErrorMsg(msg: String?)
    fun showPointLeakDialog()
    fun userProfileAuthorization()
    fun showPhotoDialog()
    /**
     * type 1 is the consent asked for before a photo and -1 the rules opened from the icon; the
     * type comes back to agreeRule.
     */
    fun showRuleDialog(item: String?, type: Int)
    fun hideRuleDialog()
    fun showUploadLoading()
    fun hideUploadLoading()
    fun updateClickCount(clickCountBean: ClickCountBean)
    fun showBarrageView(barrageList: List<BarrageBean>?)
    fun updateHistory()
}
