/*
 * Serializable coupon block holding background and module images, a total count that defaults to
 * 0, and a nullable list of per-product ProductCouponInfo offers.
 */
package com.elrotia.product.model.detail

import java.io.Serializable
import java.util.ArrayList

/**
 * 商品 促销优惠券 输出
 */
class ProductCouponOutput : Serializable {
    var bgImage: String? = "" // 背景图片
    var moduleImage: String? = ""
    var totalCouponCount: Int? = 0 // 优惠总数
    var discountItems: ArrayList<ProductCouponInfo>? = null // 产品及产品的促销优惠
}
