/*
 * Serializable mutable holder of one item's promotion settings: discount type, allowed quantity,
 * coupon, promotion, membership and card identifiers, all defaulting to null.
 */
package com.elrotia.product.model.detail

import java.io.Serializable

/**
 * 价格&促销信息
 */
class PmtInfo : Serializable {
    var pmtType: Int? = null // 优惠类型
    var allowedQty: Int? = null // 参与促销商品数量
    var couponId: String? = null
    var couponCode: String? = null
    var promotionId: String? = null
    var membershipCode: String? = null // 会员标识
    var cardType: Int? = null
    var withOrder: Boolean? = null
    var cardId: String? = null
}
