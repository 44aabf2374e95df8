/*
 * Proxy for requests whose result has no specific type, passing any value or error on to an
 * optional caller callback.
 */
package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException

/**
 * @desc: 代理 callBack
 *
 */
class PassThroughCallback(private val callback: APICallback<Any?>?) :
    APICallback<Any?> {
    override fun onError(error: APIException) {
        if (callback != null) {
            callback.onError(error)
        }
    }

    /**
     * No cast or check is made on data.
     */
    override fun onNext(data: Any?) {
        if (callback != null) {
            callback.onNext(data)
        }
    }

}
