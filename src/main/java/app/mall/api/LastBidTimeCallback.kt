/*
 * Bridges a request typed on non-null LastBidTimeOutput to a caller callback that takes the
 * nullable type.
 */
package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.model.LastBidTimeOutput

class LastBidTimeCallback(private val callback: APICallback<LastBidTimeOutput?>?) :
    APICallback<LastBidTimeOutput> {
    /**
     * Errors and results go straight through; a missing callback swallows both.
     */
    override fun onError(error: APIException) {
        if (callback != null) {
            callback.onError(error)
        }
    }

    override fun onNext(data: LastBidTimeOutput?) {
        if (callback != null) {
            callback.onNext(data)
        }
    }

}
