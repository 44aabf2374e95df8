/*
 * Relays AuctionListOutput results and APIException errors unchanged to an optional inner
 * callback.
 */
package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.model.AuctionListOutput

/**
 * A null callback makes both overrides do nothing.
 */
class AuctionListCallback(@JvmField val callback: APICallback<AuctionListOutput>?) : APICallback<AuctionListOutput> {

    override fun onError(exception: APIException) {
        callback?.onError(exception)
    }

    override fun onNext(data: AuctionListOutput?) {
        val listOutput = data
        callback?.onNext(listOutput)
    }
}
