/*
 * Forwards AuctionShareOutput results and APIException errors unchanged to an optional wrapped
 * callback.
 */
package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.model.AuctionShareOutput

/**
 * A null callback makes both overrides do nothing.
 */
class AuctionShareCallback(@JvmField val callback: APICallback<AuctionShareOutput>?) : APICallback<AuctionShareOutput> {

    override fun onError(exception: APIException) {
        callback?.onError(exception)
    }

    override fun onNext(data: AuctionShareOutput?) {
        val output = data
        callback?.onNext(output)
    }
}
