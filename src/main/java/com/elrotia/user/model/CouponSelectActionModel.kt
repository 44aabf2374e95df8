/*
 * Pairs a callback kind code with the coupon it concerns.
 */
package com.elrotia.user.model

class CouponSelectActionModel {
    /**
     * 1: 选择优惠券回调
     * 2: 优惠券区域回退回调
     */
    var type:Int? = null

    var couponInfo: CouponInfo? = null
}
