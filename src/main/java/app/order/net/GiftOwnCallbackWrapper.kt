/*
 * Adapts a nullable APICallback<GiftOwnOutput> to APICallback<Any>. Errors are forwarded
 * unchanged, each result is cast to GiftOwnOutput, and a null callback turns both calls into
 * no-ops.
 */
package app.order.net

import com.elrotia.library.model.GiftOwnOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException

class GiftOwnCallbackWrapper: APICallback<Any> {
    @JvmField
    val callback: APICallback<GiftOwnOutput>?

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(t: Any?) {
        val output = t as GiftOwnOutput?
        callback?.onNext(output)
    }

    constructor(callback: APICallback<GiftOwnOutput>?){
        this.callback = callback
    }

}
