/*
 * Holds a nullable list of coupon groups, each carrying card images, button text, tips and its
 * coupons.
 */
package com.elrotia.user.model

class AvailableCouponOutput {
    var couponlist: ArrayList<AvailableCouponInfo>? = null

    /**
     * Declared inner, so each AvailableCouponInfo holds a reference to an outer
     * AvailableCouponOutput instance.
     */
    inner class AvailableCouponInfo {
        var buttonText: String? = null//按钮名称
        var cardImageThumbUrl: String? = null//会员卡缩略图
        var cardImageUrl: String? = null//会员卡图片
        var coupons: List<CategoryCouponList.CouponMapModel>? = null

        var groupType: String? = null
        var rightCardNo: String? = null
        var rightCardType: Int? = null
        var endTimeTip: String? = null
        var saveAmountTip: String? = null
        var tipColor: String? = null
        var total: Int? = null
    }

}
