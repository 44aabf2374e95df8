/*
 * Relays SecKillOutput errors and results, null included, to an optional caller callback typed the
 * same way.
 */
package app.mall.api

import com.elrotia.library.model.SecKillOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException

class SecKillCallback(private val callback: APICallback<SecKillOutput?>?) :
    APICallback<SecKillOutput?> {
    /**
     * A null callback turns both methods into no-ops.
     */
    override fun onError(error: APIException) {
        if (callback != null) {
            callback.onError(error)
        }
    }

    override fun onNext(data: SecKillOutput?) {
        if (callback != null) {
            callback.onNext(data)
        }
    }

}
