/*
 * Passes PointAccountOutput errors and results, null included, to an optional caller callback
 * typed the same way.
 */
package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.model.list.PointAccountOutput

class PointAccountCallback(private val callback: APICallback<PointAccountOutput?>?) :
    APICallback<PointAccountOutput?> {
    /**
     * An absent callback drops both without notice.
     */
    override fun onError(error: APIException) {
        if (callback != null) {
            callback.onError(error)
        }
    }

    override fun onNext(data: PointAccountOutput?) {
        if (callback != null) {
            callback.onNext(data)
        }
    }

}
