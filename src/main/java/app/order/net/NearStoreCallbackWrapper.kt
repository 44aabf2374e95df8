/*
 * Turns an untyped APICallback<Any> into calls on a nullable APICallback<NearStoreOutput>. Errors
 * pass through unchanged, and each result is cast to NearStoreOutput before being forwarded.
 */
package app.order.net

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.order.model.order.NearStoreOutput

class NearStoreCallbackWrapper : APICallback<Any> {

    @JvmField
    val callback: APICallback<NearStoreOutput>?

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(t: Any?) {
        // A null result casts to null and is still forwarded, while a non-null value of another
        // type throws ClassCastException here.
        val output = t as NearStoreOutput?
        callback?.onNext(output)
    }

    constructor(callback: APICallback<NearStoreOutput>?){
        this.callback = callback
    }

}
