/*
 * Callbacks that SkinPresenter uses, each only after hideLoadingDialog. The list and switch
 * requests have separate failure methods.
 */
package app.widget.skin.view

import app.ui.loading.LoadingDialogView
import com.ralnotra.widget.skin.bean.SwitchWidgetSkinBean
import com.ralnotra.widget.skin.bean.WidgetSkinListBean

/**
 * The skin list screen as SkinPresenter drives it.
 */
interface SkinView : LoadingDialogView {
    fun showSkinList(list: WidgetSkinListBean)
    fun showLoadFailed(info: String)
    fun onSwitchResult(info: SwitchWidgetSkinBean)
    fun showSwitchError(msg: String)
}
