/*
 * Passes SignUpOutput errors and results, null included, to an optional caller callback of the
 * same nullable type.
 */
package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.model.SignUpOutput

class SignUpCallback(private val callback: APICallback<SignUpOutput?>?) :
    APICallback<SignUpOutput?> {
    /**
     * Without a callback, both are dropped.
     */
    override fun onError(error: APIException) {
        if (callback != null) {
            callback.onError(error)
        }
    }

    override fun onNext(data: SignUpOutput?) {
        if (callback != null) {
            callback.onNext(data)
        }
    }

}
