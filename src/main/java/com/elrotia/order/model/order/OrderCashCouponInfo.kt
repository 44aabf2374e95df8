/*
 * Cash coupon usage for an order, with a count of 0 and empty tip strings by default.
 */
package com.elrotia.order.model.order

class OrderCashCouponInfo {
    var usedCount: Int? = 0
    var usedCouponList: List<CashCoupon>? = null
    var boxTips: String? = ""
    var usedDiscountAmount: String? = ""
    var pageTips: String? = ""
}
