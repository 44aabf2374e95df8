/*
 * Proxies MallDetailOutput errors and results, null included, to an optional caller callback typed
 * the same way.
 */
package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.model.MallDetailOutput

/**
 * @desc: 代理 callBack
 *
 */
class MallDetailCallback(private val callback: APICallback<MallDetailOutput?>?) :
    APICallback<MallDetailOutput?> {
    override fun onError(error: APIException) {
        if (callback != null) {
            callback.onError(error)
        }
    }

    /**
     * Without a caller callback, the result is discarded.
     */
    override fun onNext(data: MallDetailOutput?) {
        if (callback != null) {
            callback.onNext(data)
        }
    }

}
