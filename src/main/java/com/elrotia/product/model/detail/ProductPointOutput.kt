/*
 * Serializable points block for the product detail page: entry link, text, background image, point
 * cost and available points as strings, an exchangeable count, and coupon styling.
 */
package com.elrotia.product.model.detail

import com.elrotia.product.model.RetainCouponInfo
import java.io.Serializable

/**
 * 商品积分
 */
class ProductPointOutput : Serializable {
    var jumpUrl: String? = null // 顶部入口跳转
    var pointText: String? = null // 积分文案
    var bgImage: String? = null // 积分背景图片
    var pointCost: String? = null // 积分消耗
    var availablePoints: String? = null // 积分总额
    /**
     * Non-nullable and defaults to 0, so readers never need a null check, unlike the nullable
     * counts in the other outputs.
     */
    var totalCouponCount: Int = 0 // 该积分可兑换的商品数目
    var couponLoyat: CouponLoyat? = null // 随心券

    var retainCouponStyle: RetainCouponInfo? = null
}
