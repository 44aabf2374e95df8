/*
 * Relays ShareOutput results and APIException errors unchanged to an optional inner callback.
 */
package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.model.ShareOutput

/**
 * If callback is null, both events are dropped.
 */
class ShareCallback(@JvmField val callback: APICallback<ShareOutput>?) : APICallback<ShareOutput> {

    override fun onError(exception: APIException) {
        callback?.onError(exception)
    }

    override fun onNext(data: ShareOutput?) {
        val shareOutput = data
        callback?.onNext(shareOutput)
    }
}
