/*
 * Relays cart update results and API errors to the wrapped callback without changing them. A null
 * wrapped callback causes both events to be discarded.
 */
package com.elrotia.product.loader

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.product.model.cart.CartUpdateOutput

class UpdateShopCarCallback(private val callback: APICallback<CartUpdateOutput>?) : APICallback<CartUpdateOutput> {

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(output: CartUpdateOutput?) {
        callback?.onNext(output)
    }
}
