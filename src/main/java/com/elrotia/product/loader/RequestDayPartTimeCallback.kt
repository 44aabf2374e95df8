/*
 * Forwards day-part time results and API errors unchanged to a nullable inner callback. When the
 * callback is null, both are silently ignored.
 */
package com.elrotia.product.loader

import com.elrotia.library.model.DayPartTimeOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException

class RequestDayPartTimeCallback(
        val callback: APICallback<DayPartTimeOutput>?): APICallback<DayPartTimeOutput>{

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(dayPartTimeOutput: DayPartTimeOutput?) {
        callback?.onNext(dayPartTimeOutput)
    }
}
