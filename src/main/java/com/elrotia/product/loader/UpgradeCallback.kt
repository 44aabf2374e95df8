/*
 * Passes product upgrade detail results and API errors through to the wrapped callback exactly as
 * received. If the wrapped callback is null, both events are ignored.
 */
package com.elrotia.product.loader

import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException

class UpgradeCallback(private val callback: APICallback<ProductDetailUpgradeOutput>?): APICallback<ProductDetailUpgradeOutput> {

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(output: ProductDetailUpgradeOutput?) {
        callback?.onNext(output)
    }
}
