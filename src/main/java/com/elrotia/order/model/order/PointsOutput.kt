/*
 * Result of a points exchange: an order id and lists of coupon code strings.
 */
package com.elrotia.order.model.order

class PointsOutput {

    var orderId: String? = null

    var couponCodeList: List<CouponCode>? = null

    class CouponCode {

        var orderCouponCodeList: List<String>? = null
    }
}
