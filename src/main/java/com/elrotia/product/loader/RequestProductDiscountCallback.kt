/*
 * Relays ProductCouponOutput results and API errors directly to a nullable wrapped callback
 * without altering them. Both events are dropped when it is null.
 */
package com.elrotia.product.loader

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.product.model.detail.ProductCouponOutput

class RequestProductDiscountCallback(
    val callback: APICallback<ProductCouponOutput>?) : APICallback<ProductCouponOutput> {

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(productDiscountOutput: ProductCouponOutput?) {
        callback?.onNext(productDiscountOutput)
    }
}
