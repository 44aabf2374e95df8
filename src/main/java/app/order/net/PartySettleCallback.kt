/*
 * Adapts an untyped API callback to the typed party settle detail callback, forwarding errors
 * unchanged.
 */
package app.order.net

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.model.PartySettleDetailOutput

/**
 * Hands the party settle detail of a mall order to its callback.
 */
class PartySettleCallback(@JvmField val callback: APICallback<PartySettleDetailOutput>?) : APICallback<Any> {

    override fun onError(exception: APIException) {
        callback?.onError(exception)
    }

    override fun onNext(data: Any?) {
        // The result is cast to PartySettleDetailOutput; null passes through, and a null callback
        // receives nothing.
        callback?.onNext(data as PartySettleDetailOutput?)
    }
}
