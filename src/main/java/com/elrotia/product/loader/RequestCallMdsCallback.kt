/*
 * Forwards CallMdsOutput results and API errors unchanged to an optional callback. A null callback
 * means both events are discarded.
 */
package com.elrotia.product.loader

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.product.model.CallMdsOutput

class RequestCallMdsCallback(
    val callback: APICallback<CallMdsOutput>?
) : APICallback<CallMdsOutput> {

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(callMdsOutput: CallMdsOutput?) {
        callback?.onNext(callMdsOutput)
    }

}
