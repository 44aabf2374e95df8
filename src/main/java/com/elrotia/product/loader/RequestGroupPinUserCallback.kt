/*
 * Forwards untyped results and API errors unchanged to an optional callback. It ignores both when
 * none is given.
 */
package com.elrotia.product.loader

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException

class RequestGroupPinUserCallback(val callback: APICallback<Any>?) : APICallback<Any> {

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(t: Any?) {
        callback?.onNext(t)
    }
}
