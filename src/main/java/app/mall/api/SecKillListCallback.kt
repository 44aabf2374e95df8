/*
 * Bridges a request typed on non-null MallSecKillListOutput to a caller callback that takes the
 * nullable type.
 */
package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.model.MallSecKillListOutput

class SecKillListCallback(private val callback: APICallback<MallSecKillListOutput?>?) :
    APICallback<MallSecKillListOutput> {
    /**
     * Errors and data pass through unchanged; a missing callback swallows them.
     */
    override fun onError(error: APIException) {
        if (callback != null) {
            callback.onError(error)
        }
    }

    override fun onNext(data: MallSecKillListOutput?) {
        if (callback != null) {
            callback.onNext(data)
        }
    }

}
