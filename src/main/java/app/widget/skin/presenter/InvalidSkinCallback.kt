/*
 * Both branches hide the loading dialog before showing anything, so each request ends with exactly
 * one hide. An error without a message is passed on as an empty string.
 */
package app.widget.skin.presenter

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.ralnotra.widget.skin.bean.InvalidWidgetListBean

/**
 * Hands the expired-skin answer to the screen; a missing body counts as an empty list.
 */
class InvalidSkinCallback(private val presenter: InvalidSkinPresenter) : APICallback<InvalidWidgetListBean?> {

    override fun onNext(data: InvalidWidgetListBean?) {
        presenter.view.hideLoadingDialog()
        presenter.view.showInvalidWidgets(data ?: InvalidWidgetListBean())
    }

    override fun onError(exception: APIException) {
        presenter.view.hideLoadingDialog()
        presenter.view.showLoadFailed(exception.message ?: "")
    }
}
