/*
 * The response body is ignored: success only hides the loading dialog and asks the screen to
 * redraw its cart bar. An error goes to a short toast through DialogUtil with the presenter's
 * context rather than the screen callback, so it still shows when no callback is attached.
 */
package app.product.cart

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.utils.DialogUtil

/**
 * Answer of closing a group order (its pin users marked complete): the cart bar is redrawn; a failure
 * shows the error's message, or the given text when it has none.
 */
class GroupPinUserCallback(private val presenter: CartManager, private val failedText: String?) : APICallback<Any?> {
    override fun onNext(data: Any?) {
        presenter.callback?.hideLoadingDialog()
        presenter.callback?.updateShopCarView()
    }

    override fun onError(exception: APIException) {
        presenter.callback?.hideLoadingDialog()
        DialogUtil.showShortPromptToast(presenter.context, exception.message ?: failedText)
    }
}
