/*
 * Adapts a nullable APICallback<SwitchOutput> to the untyped callback interface, forwarding errors
 * unchanged and casting every result to SwitchOutput.
 */
package app.order.net

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.order.model.order.SwitchOutput

class SwitchCallbackWrapper : APICallback<Any> {

    @JvmField
    val callback: APICallback<SwitchOutput>?

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(t: Any?) {
        // A non-null value of another type throws ClassCastException here, before the wrapped
        // callback is reached.
        val output = t as SwitchOutput?
        callback?.onNext(output)
    }

    constructor(callback: APICallback<SwitchOutput>?){
        this.callback = callback
    }

}
