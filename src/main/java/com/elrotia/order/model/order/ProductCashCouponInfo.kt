/*
 * Cash coupon list with a title, discount value text and a flag for the coupon icon.
 */
package com.elrotia.order.model.order

class ProductCashCouponInfo {

    var cashList: List<CashCoupon>? = null

    var title: String? = ""

    var discountValue: String? = ""

    var showCouponIcon: Boolean = false
}
