/*
 * Presenter for the skin screen that sends both requests through the shared HttpManager and
 * reports back through SkinView. Each call shows the loading dialog first, and both of its
 * callbacks hide it before anything else. A null answer becomes an empty bean and a null error
 * message an empty string, so the view methods never receive null.
 */
package app.widget.skin.presenter

import android.content.Context
import app.ui.loading.LoadingHost
import app.widget.skin.api.InvalidSkinService
import app.widget.skin.view.SkinView
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.ralnotra.widget.skin.bean.RequestSwitchWidgetSkinBean
import com.ralnotra.widget.skin.bean.SwitchWidgetSkinBean
import com.ralnotra.widget.skin.bean.WidgetSkinListBean

/**
 * Loads the widget skins and asks the server to switch a widget to one of them.
 */
class SkinPresenter(val context: Context, val view: SkinView) : LoadingHost<SkinView> {

    fun getSkinList() {
        view.showLoadingDialog("")
        val service = HttpManager.getInstance().getService(InvalidSkinService::class.java)
        HttpManager.getInstance().toSubscribe(service.loadSkinList(), APISubscriber(object : APICallback<WidgetSkinListBean?> {
            override fun onNext(data: WidgetSkinListBean?) {
                view.hideLoadingDialog()
                view.showSkinList(data ?: WidgetSkinListBean())
            }

            override fun onError(exception: APIException) {
                view.hideLoadingDialog()
                view.showLoadFailed(exception.message ?: "")
            }
        }))
    }

    /**
     * The ids go to the server as given, nulls included; ItemClickListener checks the skin id
     * before calling.
     */
    fun switchSkin(widgetId: String?, skinId: String?) {
        view.showLoadingDialog("")
        val body = RequestSwitchWidgetSkinBean()
        body.widgetId = widgetId
        body.skinId = skinId
        val service = HttpManager.getInstance().getService(InvalidSkinService::class.java)
        HttpManager.getInstance().toSubscribe(service.switchSkin(body), APISubscriber(object : APICallback<SwitchWidgetSkinBean?> {
            override fun onNext(data: SwitchWidgetSkinBean?) {
                view.hideLoadingDialog()
                view.onSwitchResult(data ?: SwitchWidgetSkinBean())
            }

            // A switch failure goes to showSwitchError, separate from a list failure's
            // showLoadFailed, so the view can tell the two apart.
            override fun onError(exception: APIException) {
                view.hideLoadingDialog()
                view.showSwitchError(exception.message ?: "")
            }
        }))
    }
}
