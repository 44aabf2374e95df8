/*
 * Relays HistoryTabOutput errors and results to an optional caller callback of the same type
 * parameter.
 */
package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.model.list.HistoryTabOutput

class HistoryTabCallback(private val callback: APICallback<HistoryTabOutput>?) :
    APICallback<HistoryTabOutput> {
    override fun onError(error: APIException) {
        if (callback != null) {
            callback.onError(error)
        }
    }

    /**
     * Data is nullable here and reaches the caller unchanged; with no callback it is discarded.
     */
    override fun onNext(data: HistoryTabOutput?) {
        if (callback != null) {
            callback.onNext(data)
        }
    }

}
