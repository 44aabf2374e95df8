/*
 * Sends one cart update through a new ProductService each time startRequest is called, so every
 * call makes its own request. The answer reaches the optional listener through a single method for
 * both outcomes.
 */
package com.elrotia.product.loader

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.product.model.cart.CartUpdateInput
import com.elrotia.product.model.cart.CartUpdateOutput

/**
 * Sends one cart update and hands the answer to its listener: the new cart on success, or null with
 * the error code and message.
 */
class ProductCartUpdateLoader(
    private val input: CartUpdateInput?,
    private val listener: CartUpdateListener?
) {

    interface CartUpdateListener {
        fun onCartUpdateResult(data: CartUpdateOutput?, code: Int?, message: String?)
    }

    fun startRequest() {
        ProductService().requestUpdateShopCar(input, object : APICallback<CartUpdateOutput?> {
            override fun onNext(data: CartUpdateOutput?) {
                // Success is reported with code 200, no message and the returned cart, so the
                // listener can use one code check for both paths.
                listener?.onCartUpdateResult(data, 200, null)
            }

            override fun onError(exception: APIException) {
                // Failure passes null data with the exception's mErrorCode and message.
                listener?.onCartUpdateResult(null, exception.mErrorCode, exception.message)
            }
        })
    }
}
