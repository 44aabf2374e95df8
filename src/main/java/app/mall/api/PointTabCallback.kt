/*
 * Forwards PointTabOutput errors and results, null included, to an optional caller callback of the
 * same nullable type.
 */
package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.model.list.PointTabOutput

class PointTabCallback(private val callback: APICallback<PointTabOutput?>?) :
    APICallback<PointTabOutput?> {
    /**
     * With no callback, nothing is delivered.
     */
    override fun onError(error: APIException) {
        if (callback != null) {
            callback.onError(error)
        }
    }

    override fun onNext(data: PointTabOutput?) {
        if (callback != null) {
            callback.onNext(data)
        }
    }

}
