/*
 * Holds one coupon, promotion or card entry for a product as a Serializable bean whose mutable,
 * mostly nullable fields are filled from outside. Two read-only properties derive flags: isAutoHit
 * is true only when showPrefer is exactly true, so null counts as false, and isCouponAutoHit
 * compares usedType with an empty string, so null gives false. The companion object only declares
 * Int constants, and nothing in this class reads them.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

class ProductCartCoupon : Serializable {
    var cardId: String? = ""
    var rightCardId: String? = ""
    var isWithOrder: Int? = 0
    var couponId: String? = ""
    var showPrefer: Boolean? = null
    /**
     * Stays null until assigned, unlike the string fields, which start as empty strings.
     */
    var products: ArrayList<ProductCouponProduct>? = null

    // 优惠券对应会员码
    var membershipCode: String? = null
    var eligibleItemQuantity: Int? = null
    var pmtPrdReplace: Boolean? = null

    // 标签
    var tags: ArrayList<TagsInfo>? = null
    // 触网展示位置
    var showPmtType: Int? = null
    /**
     * This is the only Int here that is non-null, so it always reads as a number, 0 by default.
     */
    var cardType = 0

    // 优惠信息
    var discountTypePosition: Int? = null
    var discountTypeText: String? = null
    var discountValue: String? = null
    var discountDesc: String? = null
    var eligibleItemTotalQty: Int? = null

    // 优惠券自动命中
    val isAutoHit: Boolean
        get() = showPrefer == true

    var forDetail: ForDetail? = null

    var orderType: Int? = 0
    var studentPmt: Boolean? = false

    // 券自动命中类型
    var usedType: String? = null
    // 券自动命中标识
    val isCouponAutoHit: Boolean
        get() = usedType == ""

    companion object {
        const val PRODUCT_WITH_CARD = 1
        const val PRODUCT_NO_WITH_CARD = 0

        const val TYPE_COUPON = 1
        const val TYPE_PROMOTION = 2
        const val TYPE_OMM = 3
        const val TYPE_RIGHT_CARD = 2
    }

    var code: String? = ""

    var couponCode: String? = ""

    var name: String? = ""
    var couponTitle: String? = ""
    var subName: String? = ""
    var id: String? = ""

    var isDisplay: Int? = 0

    // 是否使用
    var used: Boolean? = false
    var couponType: Int? = 0
    var promotionId: String? = ""
    var timeRange: String? = ""
    /**
     * Both counts start at -1 rather than 0.
     */
    var todayLeftCount: Int? = -1
    var totalLeftCount: Int? = -1
    var image: String? = ""

    var mpCouponCardType: Int? = -1

    var rightCardName: String? = ""
    var rightCardType: Int? = -1
    var rightCardTypeText: String? = ""
    var icon: String? = ""
    var cardIcon: String? = ""
    var iconText: String? = ""
}
