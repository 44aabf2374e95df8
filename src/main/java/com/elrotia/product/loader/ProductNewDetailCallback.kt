/*
 * Passes product detail results and API errors unchanged to the wrapped callback. If that callback
 * is null, both events are dropped without any effect.
 */
package com.elrotia.product.loader

import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException

class ProductNewDetailCallback(private val callback: APICallback<ProductDetailOutput>?): APICallback<ProductDetailOutput> {

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(output: ProductDetailOutput?) {
        callback?.onNext(output)
    }
}
