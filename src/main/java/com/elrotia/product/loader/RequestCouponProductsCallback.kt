/*
 * Hands coupon product results and API errors directly to an optional wrapped callback without
 * changing them. Events are dropped if that callback is null.
 */
package com.elrotia.product.loader

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.product.model.CouponProductOutput

class RequestCouponProductsCallback(
    val callback: APICallback<CouponProductOutput>?) : APICallback<CouponProductOutput> {

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(couponProductOutput: CouponProductOutput?) {
        callback?.onNext(couponProductOutput)
    }
}
