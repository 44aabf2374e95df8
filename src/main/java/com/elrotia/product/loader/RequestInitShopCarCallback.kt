/*
 * Relays cart initialisation results and API errors straight through to a nullable wrapped
 * callback. Events are dropped when that callback is null.
 */
package com.elrotia.product.loader

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.product.model.cart.CartInitOutput

class RequestInitShopCarCallback(
        val callback: APICallback<CartInitOutput>?) : APICallback<CartInitOutput> {

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(shopCarInitOutput: CartInitOutput?) {
        callback?.onNext(shopCarInitOutput)
    }
}
