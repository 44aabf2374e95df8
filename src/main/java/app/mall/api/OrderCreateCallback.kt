/*
 * Forwards order-creation errors and results, null included, to an optional caller callback of the
 * same nullable type.
 */
package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.model.OrderCreateOutput

class OrderCreateCallback(private val callback: APICallback<OrderCreateOutput?>?) :
    APICallback<OrderCreateOutput?> {
    /**
     * A missing callback makes both forwards no-ops.
     */
    override fun onError(error: APIException) {
        if (callback != null) {
            callback.onError(error)
        }
    }

    override fun onNext(data: OrderCreateOutput?) {
        if (callback != null) {
            callback.onNext(data)
        }
    }

}
