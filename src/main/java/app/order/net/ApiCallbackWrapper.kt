/*
 * Adapts an untyped API callback to the typed receipt-confirmation callback, passing errors and
 * results straight through.
 */
package app.order.net

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.order.model.list.ReceiveConfirmOutput

/**
 * Hands the receipt-confirmation result to its callback.
 */
class ApiCallbackWrapper(@JvmField val callback: APICallback<ReceiveConfirmOutput>?) : APICallback<Any> {

    override fun onError(exception: APIException) {
        callback?.onError(exception)
    }

    override fun onNext(data: Any?) {
        // The nullable cast lets a null result through as null. A null callback drops both
        // outcomes.
        callback?.onNext(data as ReceiveConfirmOutput?)
    }
}
