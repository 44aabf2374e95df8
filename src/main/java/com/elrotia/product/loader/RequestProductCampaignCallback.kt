/*
 * Forwards product campaign results and API errors straight through to a nullable wrapped callback
 * without changing them. Both are ignored if no callback was given.
 */
package com.elrotia.product.loader

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.product.model.detail.ProductMenuCampaignOutput

class RequestProductCampaignCallback(
    val callback: APICallback<ProductMenuCampaignOutput>?) : APICallback<ProductMenuCampaignOutput> {

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(productCampaignOutput: ProductMenuCampaignOutput?) {
        callback?.onNext(productCampaignOutput)
    }
}
