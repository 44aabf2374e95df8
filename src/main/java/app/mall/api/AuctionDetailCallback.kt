/*
 * Passes each AuctionDetailOutput result or APIException unchanged to an optional wrapped
 * callback.
 */
package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.model.AuctionDetailOutput

/**
 * If callback is null, both events are dropped.
 */
class AuctionDetailCallback(@JvmField val callback: APICallback<AuctionDetailOutput>?) : APICallback<AuctionDetailOutput> {

    override fun onError(exception: APIException) {
        callback?.onError(exception)
    }

    override fun onNext(data: AuctionDetailOutput?) {
        val output = data
        callback?.onNext(output)
    }
}
