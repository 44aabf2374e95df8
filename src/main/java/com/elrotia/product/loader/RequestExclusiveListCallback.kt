/*
 * Passes ExclusiveSettingModel results and API errors directly to a nullable inner callback. Both
 * events are ignored when that callback is null.
 */
package com.elrotia.product.loader

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.product.model.ExclusiveSettingModel

class RequestExclusiveListCallback(
    val callback: APICallback<ExclusiveSettingModel>?
) : APICallback<ExclusiveSettingModel> {

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(t: ExclusiveSettingModel?) {
        callback?.onNext(t)
    }

}
