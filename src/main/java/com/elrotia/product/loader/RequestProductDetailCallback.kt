/*
 * Passes product detail results and API errors unchanged to an optional inner callback. When the
 * callback is null, nothing is forwarded for either event.
 */
package com.elrotia.product.loader

import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException

class RequestProductDetailCallback(
        val callback: APICallback<ProductDetailOutput>?): APICallback<ProductDetailOutput>{

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(productDetailOutput: ProductDetailOutput?) {
        callback?.onNext(productDetailOutput)
    }
}
