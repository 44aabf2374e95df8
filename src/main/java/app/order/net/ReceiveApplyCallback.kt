/*
 * Adapts an untyped API callback to the typed receipt-apply callback, forwarding errors unchanged.
 */
package app.order.net

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.order.model.list.ReceiveApplyOutput

/**
 * Hands the receipt-confirmation question to its callback.
 */
class ReceiveApplyCallback(@JvmField val callback: APICallback<ReceiveApplyOutput>?) : APICallback<Any> {

    override fun onError(exception: APIException) {
        callback?.onError(exception)
    }

    override fun onNext(data: Any?) {
        // A null result stays null after the cast. With no callback set, both outcomes are
        // dropped.
        callback?.onNext(data as ReceiveApplyOutput?)
    }
}
