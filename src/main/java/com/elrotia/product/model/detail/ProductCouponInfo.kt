/*
 * Serializable description of one coupon or promotion offer for a product; string fields start as
 * empty text rather than null, quantity as 0 and canUse as true.
 */
package com.elrotia.product.model.detail

import java.io.Serializable

/**
 * 商品 促销信息
 */
class ProductCouponInfo : Serializable {
    var code: String? = "" // 优惠劵 code
    var id: String? = ""
    var image: String? = ""
    var title: String? = ""
    var timeRange: String? = ""
    var promotionId: String? = ""
    var productCodes: Array<String>? = null
    var quantity: Int? = 0
    var canUse: Boolean? = true
    var isExposed: Boolean? = false // 是否埋曝光点
}
