/*
 * Converts untyped results to WarmServiceOutput for a nullable typed callback and forwards errors
 * as they are. When the callback is null, both methods do nothing.
 */
package app.order.net

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.order.model.order.WarmServiceOutput

class WarmServiceCallbackWrapper : APICallback<Any> {

    @JvmField
    val callback: APICallback<WarmServiceOutput>?

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(t: Any?) {
        val output = t as WarmServiceOutput?
        callback?.onNext(output)
    }

    constructor(callback: APICallback<WarmServiceOutput>?){
        this.callback = callback
    }

}
