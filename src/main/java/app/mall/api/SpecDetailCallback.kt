/*
 * Forwards SpecDetailOutput results and APIException errors unchanged to an optional wrapped
 * callback.
 */
package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.model.SpecDetailOutput

/**
 * A null callback makes both overrides do nothing.
 */
class SpecDetailCallback(@JvmField val callback: APICallback<SpecDetailOutput>?) : APICallback<SpecDetailOutput> {

    override fun onError(exception: APIException) {
        callback?.onError(exception)
    }

    override fun onNext(data: SpecDetailOutput?) {
        val spendDetailOut = data
        callback?.onNext(spendDetailOut)
    }
}
