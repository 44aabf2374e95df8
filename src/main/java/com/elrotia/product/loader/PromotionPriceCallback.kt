/*
 * Hands price results to the wrapped callback after copying the upgrade flag from the cart input
 * onto the output. Errors pass through unchanged.
 */
package com.elrotia.product.loader

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.product.model.cart.CartUpdateInput
import com.elrotia.product.model.detail.ProductPriceOutput

class PromotionPriceCallback(private val input: CartUpdateInput?, private val callback: APICallback<ProductPriceOutput>?): APICallback<ProductPriceOutput> {

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(output: ProductPriceOutput?) {
        // A null input sets isUpgrade to null. A null output skips this copy but is still
        // forwarded.
        output?.isUpgrade =  input?.isUpgrade()
        callback?.onNext(output)
    }

}
