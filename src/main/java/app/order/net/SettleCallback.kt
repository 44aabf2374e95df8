/*
 * Adapts an untyped API callback to the typed settle detail callback, forwarding errors unchanged.
 */
package app.order.net

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.model.SettleDetailOutput

/**
 * Hands the settle detail of a mall order to its callback.
 */
class SettleCallback(@JvmField val callback: APICallback<SettleDetailOutput>?) : APICallback<Any> {

    override fun onError(exception: APIException) {
        callback?.onError(exception)
    }

    override fun onNext(data: Any?) {
        // The nullable cast passes null through. A null callback makes both methods do nothing.
        callback?.onNext(data as SettleDetailOutput?)
    }
}
