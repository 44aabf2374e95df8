/*
 * Nullable reward data read by LoyaltyRewardModel: a count, a status, grant tip text and coupons
 * with their display fields.
 */
package com.elrotia.order.model.detail

class LoyaltyRewardInfo {
    var count: Int?= null
    var status: Int?= null
    var grantTips: String ?= null
    var coupons: List<CouponInfo> ?= null
    inner class CouponInfo() {
        var title: String ?= null
        var effectiveText: String ?= null
        var image: String ?= null
        var orderTypes: List<String> ?= null
    }
}
