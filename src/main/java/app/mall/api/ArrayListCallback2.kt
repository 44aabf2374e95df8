package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException

class ArrayListCallback2<E>(private val callback: APICallback<ArrayList<E>>?) :
    APICallback<ArrayList<E>> {
    override fun onError(error: APIException) {
        if (callback != null) {
            callback.onError(error)
        }
    }

    override fun onNext(data: ArrayList<E>?) {
        if (callback != null) {
            callback.onNext(data)
        }
    }

}
