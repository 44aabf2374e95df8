/*
 * Lets a request typed on non-null MallProductListOutput report to a caller callback that takes
 * the nullable type.
 */
package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.model.MallProductListOutput

class MallProductListCallback(private val callback: APICallback<MallProductListOutput?>?) :
    APICallback<MallProductListOutput> {
    /**
     * Errors and data are forwarded unchanged; a null callback ignores both.
     */
    override fun onError(error: APIException) {
        if (callback != null) {
            callback.onError(error)
        }
    }

    override fun onNext(data: MallProductListOutput?) {
        if (callback != null) {
            callback.onNext(data)
        }
    }

}
