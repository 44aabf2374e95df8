/*
 * Forwards marketing results and API errors unchanged to an optional inner callback. Both are
 * discarded if it is null.
 */
package com.elrotia.product.loader

import com.elrotia.library.model.MarketingOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException

class RequestMarketingInfoCallback(
        val callback: APICallback<MarketingOutput>?) : APICallback<MarketingOutput> {
    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(t: MarketingOutput?) {
        callback?.onNext(t)
    }
}
