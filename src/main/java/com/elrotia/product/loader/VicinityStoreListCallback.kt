/*
 * Forwards store list results and API errors unchanged to the wrapped callback. When that callback
 * is null, both methods have no effect.
 */
package com.elrotia.product.loader

import com.elrotia.library.model.store.StoreOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException

class VicinityStoreListCallback(private val callback: APICallback<StoreOutput>?): APICallback<StoreOutput> {

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(output: StoreOutput?) {
        callback?.onNext(output)
    }
}
