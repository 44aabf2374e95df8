package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException

class ArrayListCallback(private val callback: APICallback<ArrayList<*>?>?) :
    APICallback<ArrayList<*>?> {
    override fun onError(error: APIException) {
        if (callback != null) {
            callback.onError(error)
        }
    }

    override fun onNext(data: ArrayList<*>?) {
        if (callback != null) {
            callback.onNext(data)
        }
    }

}
