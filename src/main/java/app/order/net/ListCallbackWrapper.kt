/*
 * Bridges an untyped APICallback<Any> to a nullable callback expecting a CarData list, forwarding
 * errors as they are and casting each result.
 */
package app.order.net

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.order.model.list.CarData

class ListCallbackWrapper : APICallback<Any>{

    @JvmField
    val callback: APICallback<List<CarData>>?

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(t: Any?) {
        // The cast checks only that t is a List, since element types are erased, so a wrong
        // element type shows up later when the caller reads an item as CarData.
        val list = t as List<CarData>?
        callback?.onNext(list)
    }

    constructor(callback: APICallback<List<CarData>>?){
        this.callback = callback
    }

}
