/*
 * Relays draw prize results and API errors unchanged to a nullable wrapped callback. Both events
 * are dropped if no callback was supplied.
 */
package com.elrotia.product.loader

import com.elrotia.library.model.DrawPrizeOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException

class RequestDrawPrizeCallback(
        val callback: APICallback<DrawPrizeOutput>?): APICallback<DrawPrizeOutput>{

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(drawPrizeOutput: DrawPrizeOutput?) {
        callback?.onNext(drawPrizeOutput)
    }
}
