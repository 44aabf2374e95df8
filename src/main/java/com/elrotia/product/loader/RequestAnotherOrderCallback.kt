/*
 * Passes another-order results and API errors straight through to an optional wrapped callback.
 * Nothing is passed on when the wrapped callback is null.
 */
package com.elrotia.product.loader

import com.elrotia.library.model.detail.AnotherOrderOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException

class RequestAnotherOrderCallback(
        val callback: APICallback<AnotherOrderOutput>?) : APICallback<AnotherOrderOutput> {

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(anotherOrderOutput: AnotherOrderOutput?) {
        callback?.onNext(anotherOrderOutput)
    }
}
