/*
 * Serializable parameters for a coupon product query, holding store, order and coupon identifiers,
 * date and time strings and cart type, plus integer constants for coupon sources.
 */
package com.elrotia.product.model

import java.io.Serializable

class CouponProductInput : Serializable {
    var daypartCodes: String? = ""
    var storeCode: String? = ""
    var storeName: String? = ""
    var beType: Int? = 0
    var orderMode: String? = ""
    var orderType: Int? = 0
    var date:String? = null
    var time:String? = null
    var beCode:String? = ""
    var couponCode: String? = ""
    var couponId: String? = ""
    var promotionId: String? = ""
    var cartType: String? = ""

    /**
     * This is the only field with a non-empty default; the other strings start empty or null.
     */
    var channelCode: String? = "03"


    /**
     * These source codes run from 1 to 5, and no field in this class refers to them.
     */
    companion object {
        const val COUPON_TODAY = 1
        const val COUPON_CARD = 2
        const val COUPON_LIST = 3 // 优惠券中心
        const val COUPON_PRIMARY_CAMPAIGN = 4 // 一级营销
        const val COUPON_SECONDARY_CAMPAIGN = 5 // 二级营销
    }

}
