/*
 * Both paths hide the loading dialog before reporting to CartManager's callback.
 */
package app.product.cart

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Answer of the cart check before paying: the screen gets the check's JSON (confirmInfo and
 * validation), or null with the error's message, or the given text when the error has none.
 */
class ShopCarValidateCallback(private val presenter: CartManager, private val failedText: String?) : APICallback<JsonElement?> {
    override fun onNext(data: JsonElement?) {
        presenter.callback?.hideLoadingDialog()
        // On success the given text is passed as the message too, so a non-null message does not
        // mean failure. A body that is not a JSON object reaches the screen as null.
        presenter.callback?.onCartValidateResult(data as? JsonObject, failedText)
    }

    override fun onError(exception: APIException) {
        presenter.callback?.hideLoadingDialog()
        presenter.callback?.onCartValidateResult(null, exception.message ?: failedText)
    }
}
