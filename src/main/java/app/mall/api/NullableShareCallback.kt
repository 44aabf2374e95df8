/*
 * Forwards share results and errors to a wrapped callback, or drops them when none was given, so
 * callers need not check for null.
 */
package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.model.ShareOutput

class NullableShareCallback(private val callback: APICallback<ShareOutput?>?) :
    APICallback<ShareOutput?> {
    override fun onError(error: APIException) {
        if (callback != null) {
            callback.onError(error)
        }
    }

    override fun onNext(data: ShareOutput?) {
        if (callback != null) {
            callback.onNext(data)
        }
    }

}
