/*
 * Forwards errors unchanged and casts each untyped result to NewOrderListOutput for a nullable
 * typed callback. When the callback is null, both methods do nothing.
 */
package app.order.net

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.order.model.list.NewOrderListOutput

class NewOrderListCallbackWrapper : APICallback<Any> {
    @JvmField
    val callback: APICallback<NewOrderListOutput>?

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(t: Any?) {
        val output = t as NewOrderListOutput?
        callback?.onNext(output)
    }

    constructor(callback: APICallback<NewOrderListOutput>?){
        this.callback = callback
    }
}
