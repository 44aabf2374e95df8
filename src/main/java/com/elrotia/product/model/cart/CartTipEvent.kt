/*
 * Event payload for a cart tip, built either from a coupon or from styled text, with an optional
 * animation flag and delay. Each constructor sets only its own payload and leaves the other null.
 * A call with no arguments resolves to the span constructor, because the coupon constructor
 * requires its first argument.
 */
package com.elrotia.product.model.cart

import android.text.SpannableStringBuilder
import com.elrotia.product.model.detail.CouponLoyat

class CartTipEvent {
    var delay: Long? = null
    var isAnimation: Boolean? = null
    var span: SpannableStringBuilder? = null
    var couponData: CouponLoyat? = null

    constructor(
        couponData: CouponLoyat,
        isAnimation: Boolean? = null,
        delay: Long? = null
    ){
        this.couponData = couponData
        this.isAnimation = isAnimation
        this.delay = delay
    }

    constructor(
        span: SpannableStringBuilder? = null,
        isAnimation: Boolean? = null,
        delay: Long? = null
    ){
        this.span = span
        this.isAnimation = isAnimation
        this.delay = delay
    }
}
