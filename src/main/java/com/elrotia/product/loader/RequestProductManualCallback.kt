/*
 * Forwards the String result and any API error unchanged to an optional inner callback. Both are
 * discarded when that callback is null.
 */
package com.elrotia.product.loader

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException

class RequestProductManualCallback(
    val callback: APICallback<String>?) : APICallback<String> {

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(productDiscountOutput: String?) {
        callback?.onNext(productDiscountOutput)
    }
}
