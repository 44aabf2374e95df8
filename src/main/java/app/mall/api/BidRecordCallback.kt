/*
 * Forwards BidRecordOutput results and APIException errors unchanged to an optional wrapped
 * callback.
 */
package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.model.BidRecordOutput

/**
 * A null callback makes both overrides do nothing.
 */
class BidRecordCallback(@JvmField val callback: APICallback<BidRecordOutput>?) : APICallback<BidRecordOutput> {

    override fun onError(exception: APIException) {
        callback?.onError(exception)
    }

    override fun onNext(data: BidRecordOutput?) {
        val bidRecordOutput = data
        callback?.onNext(bidRecordOutput)
    }
}
