/*
 * Passes store info results and API errors straight through to the wrapped callback. If the
 * wrapped callback is null, both events are ignored.
 */
package com.elrotia.product.loader

import com.elrotia.library.model.store.StoreInfoOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException

class StoreByBeCodeCallback(private val callback: APICallback<StoreInfoOutput>?) : APICallback<StoreInfoOutput> {

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(output: StoreInfoOutput?) {
        callback?.onNext(output)
    }
}
