/*
 * Relays save results and API errors as they are to the wrapped callback. When that callback is
 * null, neither event reaches anyone.
 */
package com.elrotia.product.loader

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.product.model.SaveExclusiveOutput

class SaveExclusiveListCallback(private val callback: APICallback<SaveExclusiveOutput>?): APICallback<SaveExclusiveOutput> {
    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(output: SaveExclusiveOutput?) {
        callback?.onNext(output)
    }
}
