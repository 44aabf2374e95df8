/*
 * Carries the coupons a user chose to claim, as a list of per-coupon entries. It also carries a
 * source type, which is 0 (PERSONAL_TYPE) unless set and 1 for PUBLIC_TYPE. Each entry stores a
 * claim count, a maximum count and lists of coupon codes.
 */
package com.elrotia.user.model

import java.io.Serializable

class RedPacketSubmitModel: Serializable {

    var choosedList: List<RedPacketListModel>? = null
    var sourceType = PERSONAL_TYPE

    companion object {
        val PERSONAL_TYPE = 0 // 个人
        var PUBLIC_TYPE = 1 // 公众
    }

    class RedPacketListModel: Serializable {

        var count: Int = 0  // 领取数量
        var couponId: String? = null
        var couponName: String? = null
        var couponImage: String? = null
        var orderType: String? = null
        var couponCode: String? = null
        var date: String? = null// 领取日期（到期时间）
        var codes: List<String>? = null // 券码信息
        var allCodes: List<String>? = null // 券码信息
        var type: String? = null // 券类型
        var maxCount: Int? = 0 // 最多领几张
    }
}
