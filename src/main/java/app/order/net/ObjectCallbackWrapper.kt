/*
 * Passes errors and results from one APICallback<Any> to another without any cast. When the
 * wrapped callback is null, both calls do nothing.
 */
package app.order.net

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException

class ObjectCallbackWrapper : APICallback<Any>{

    @JvmField
    val callback: APICallback<Any>?

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(t: Any?) {
            callback?.onNext(t)
    }

    constructor(callback: APICallback<Any>?){
      this.callback = callback
    }

}
