/*
 * Serializable result bundle for a product's coupon and promotion area, combining a discount
 * coupon block, a top entry link, coupon styling, card items, a banner and a coupon count.
 */
package com.elrotia.product.model.detail

import com.elrotia.product.model.RetainCouponInfo
import java.io.Serializable
import java.util.ArrayList

/**
 * 商品 促销优惠券 输出
 */
class ProductCardOutput : Serializable {
    var menuDiscount: ProductCouponOutput? = null // 优惠劵结构
    var jumpUrl: String? = null // 顶部入口跳转
    var couponLoyat: CouponLoyat? = null
    var retainCouponStyle: RetainCouponInfo? = null
    var cards: ArrayList<CardItem>? = null
    /**
     * The setter is private, so code outside this class can read icon but cannot assign it.
     */
    var icon: String? = null
        private set
    var couponNum: Int? = 0
    var banner: CardBanner? = null
}
