/*
 * Bundles nullable shop, product, order, city and coupon-code values as constructor properties.
 */
package com.elrotia.reward.model

class PopupConfigInput(
    var shopId: Int?,
    var productName: String?,
    var productId : Long?,
    var orderId : String?,
    var cityCode : String?,
    var couponCodeList : List<CouponCode>?
)
