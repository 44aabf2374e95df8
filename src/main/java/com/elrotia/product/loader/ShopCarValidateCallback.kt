/*
 * Relays the raw JSON validation response to the wrapped callback without parsing it, along with
 * any API errors. A null callback drops both.
 */
package com.elrotia.product.loader

import com.google.gson.JsonElement
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException

class ShopCarValidateCallback(private val callback: APICallback<JsonElement>?): APICallback<JsonElement> {

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(element: JsonElement?) {
        callback?.onNext(element)
    }
}
