/*
 * Groups normal coupons and recharge coupons into two separate nullable lists, each with its own
 * icon URL, in one Serializable holder.
 */
package com.elrotia.user.model

import java.io.Serializable

class RedPacketCouponModel: Serializable {

    var couponsImageUrl: String? = null // 正常券Icon
    var reChargeCouponsImageUrl: String? = null // 充值券Icon

    var coupons: List<CategoryCouponList.CouponMapModel>? = null // 正常券列表
    var reChargeCoupons: List<CategoryCouponList.CouponMapModel>? = null // 充值券列表
}
