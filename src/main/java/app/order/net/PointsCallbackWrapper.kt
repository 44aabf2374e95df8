/*
 * Wraps a nullable APICallback<PointsOutput> as APICallback<Any>. Errors go straight through, and
 * each result is cast to PointsOutput, with null staying null.
 */
package app.order.net

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.order.model.order.PointsOutput

class PointsCallbackWrapper : APICallback<Any> {

    @JvmField
    val callback: APICallback<PointsOutput>?

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(t: Any?) {
        val output = t as PointsOutput?
        callback?.onNext(output)
    }

    constructor(callback: APICallback<PointsOutput>?){
        this.callback = callback
    }

}
