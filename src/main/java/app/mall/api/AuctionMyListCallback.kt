/*
 * Passes AuctionListMyOutput results and APIException errors straight through to an optional
 * wrapped callback.
 */
package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.model.list.AuctionListMyOutput

/**
 * If callback is null, every event is ignored.
 */
class AuctionMyListCallback(@JvmField val callback: APICallback<AuctionListMyOutput>?) : APICallback<AuctionListMyOutput> {

    override fun onError(exception: APIException) {
        callback?.onError(exception)
    }

    override fun onNext(data: AuctionListMyOutput?) {
        val listOutput = data
        callback?.onNext(listOutput)
    }
}
