/*
 * Adapts a caller's callback for a nullable AggregationThemeListOutput to the non-null callback
 * type, so a request typed on the plain output can report errors and results to it unchanged.
 */
package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.model.AggregationThemeListOutput

class AggregationThemeCallback(private val callback: APICallback<AggregationThemeListOutput?>?) :
    APICallback<AggregationThemeListOutput> {
    override fun onError(error: APIException) {
        // Without a wrapped callback, the error and any data are dropped without notice.
        if (callback != null) {
            callback.onError(error)
        }
    }

    override fun onNext(data: AggregationThemeListOutput?) {
        if (callback != null) {
            callback.onNext(data)
        }
    }

}
