/*
 * Both outcomes hide the loading dialog first and then report through CartManager's callback. That
 * callback may be null, and with no screen attached the answer is dropped.
 */
package app.product.cart

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.product.model.cart.CartInitOutput

/**
 * Answer of emptying the cart: the screen gets the emptied cart, or null with the error's message.
 */
class EmptyShopCarCallback(private val presenter: CartManager) : APICallback<CartInitOutput?> {
    override fun onNext(data: CartInitOutput?) {
        presenter.callback?.hideLoadingDialog()
        // An empty string marks success.
        presenter.callback?.onCartEmptyResult(data, "")
    }

    override fun onError(exception: APIException) {
        presenter.callback?.hideLoadingDialog()
        presenter.callback?.onCartEmptyResult(null, exception.message)
    }
}
