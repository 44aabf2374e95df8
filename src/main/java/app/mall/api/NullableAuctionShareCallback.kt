/*
 * Forwards auction share results and errors to a wrapped callback, or drops them when none was
 * given, so callers need not check for null.
 */
package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.model.AuctionShareOutput

class NullableAuctionShareCallback(private val callback: APICallback<AuctionShareOutput?>?) :
    APICallback<AuctionShareOutput?> {
    override fun onError(error: APIException) {
        if (callback != null) {
            callback.onError(error)
        }
    }

    override fun onNext(data: AuctionShareOutput?) {
        if (callback != null) {
            callback.onNext(data)
        }
    }

}
