/*
 * Passes errors and AuctionListMyOutput results, null included, to an optional caller callback;
 * both sides use the nullable type.
 */
package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.model.list.AuctionListMyOutput

class AuctionListMyCallback(private val callback: APICallback<AuctionListMyOutput?>?) :
    APICallback<AuctionListMyOutput?> {
    /**
     * An absent callback turns both methods into no-ops.
     */
    override fun onError(error: APIException) {
        if (callback != null) {
            callback.onError(error)
        }
    }

    override fun onNext(data: AuctionListMyOutput?) {
        if (callback != null) {
            callback.onNext(data)
        }
    }

}
