/*
 * Data holders for a reward query result: top-level fields, one SubTitle and a list of
 * RewardCouponDetail, where each coupon carries its own RewardCouponTag list. Every property is
 * nullable and starts as null.
 */
package com.elrotia.pay.model

import java.math.BigDecimal
import java.util.ArrayList

class PayRewardQueryOutput {
    var dayPart: String? = null
    var shareHeartCardImageUrl: String? = null
    var title: String? = null
    var subTitle: SubTitle? = null
    var couponDetailList: ArrayList<RewardCouponDetail>? = null
    /**
     * BigDecimal keeps the count as an exact decimal rather than a floating-point value.
     */
    var count: BigDecimal? = null
    var storeCode: String? = null
    var cityCode: String? = null

    class RewardCouponDetail {
        var couponType: String? = null
        var couponId: String? = null
        var promotionId: String? = null
        var couponPromotionType: String? = null  //优惠券活动类型
        var title: String? = null
        var subTitle: String? = null
        var orderTypes: ArrayList<String>? = null
        var logoPath: String? = null
        var subscriptPath: String? = null
        /**
         * Nullable Int, so an absent card type stays null instead of becoming 0.
         */
        var couponCardType: Int? = null
        var tags: ArrayList<RewardCouponTag>? = null
    }

    class RewardCouponTag {
        var label: String? = null
        var value: String? = null
        var image: String? = null
        var type: Int? = null
        var color: String? = null
    }

    class SubTitle {
        var title: String? = null
        var msg: String? = null
    }
}
