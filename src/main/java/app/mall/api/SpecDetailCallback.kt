package app.mall.api

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.model.SpecDetailOutput

class SpecDetailCallback(@JvmField val callback: APICallback?) : APICallback{

    override fun onError(exception: APIException) {
        callback?.onError(exception)
    }

    override fun onNext(data: Any?) {
        val spendDetailOut = data as SpecDetailOutput?
        callback?.onNext(spendDetailOut)
    }
}
