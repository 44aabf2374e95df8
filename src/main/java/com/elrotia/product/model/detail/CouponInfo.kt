/*
 * Describes one coupon with its IDs, display fields, an optional DiscountInfo and a selection
 * flag.
 */
package com.elrotia.product.model.detail

import java.io.Serializable

class CouponInfo : Serializable {
    var couponId: String? = null//优惠券ID
    var couponCode: String? = null//固定券码
    var promotionId: String? = null//优惠券对应的促销ID
    var title: String? = null //标题
    var logoPath: String? = null //小图标
    var receiveChannel: String? = null //领取渠道
    var iconColor: String? = null //图标颜色
    var channelText: String? = null
        get() {
            return if (field.isNullOrEmpty()) return " " else field
        }
    var discountInfo: DiscountInfo? = null //折扣信息
    /**
     * Non-null and defaults to false.
     */
    var isSelect = false
}
