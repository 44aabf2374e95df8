/*
 * Forwards product search results and API errors directly to the wrapped callback. A null wrapped
 * callback makes both methods do nothing.
 */
package com.elrotia.product.loader

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.product.model.ProductSearchOutput

class SearchListCallback(private val callback: APICallback<ProductSearchOutput>?): APICallback<ProductSearchOutput> {

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(output: ProductSearchOutput?) {
        callback?.onNext(output)
    }
}
