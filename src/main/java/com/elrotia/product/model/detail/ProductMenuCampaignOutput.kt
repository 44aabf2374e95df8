/*
 * Serializable marketing result for the product detail page, grouping a coupon count, a loyalty
 * coupon, a point block, prepaid coupons, a warm banner, recommendations and menu banners. The two
 * prepaid coupon fields follow one priority rule: the main coupon wins over the sub coupon.
 * getPrepaidCoupon and getShowCouponStyle apply that rule in the same order, so the coupon
 * returned always matches the style number chosen.
 */
package com.elrotia.product.model.detail

import com.elrotia.product.model.BannerItem
import com.elrotia.product.model.RetainCouponInfo
import java.io.Serializable

/**
 * 商品详情营销中心出参
 */
class ProductMenuCampaignOutput: Serializable {
    //外卖随心券可用数量
    var couponNum: Int? = 0

    //随心券
    var couponLoyat: CouponLoyat? = null

    //mccafe点
    var mcCafePoint: ProductPointOutput? = null

    //随心券样式区分
    var retainCouponStyle: RetainCouponInfo? = null

    //menuCampaignPrepaidCouponMain
    var prepaidCouponMain: MenuCampaignPrepaidCoupon? = null

    //menuCampaignPrepaidCouponSub
    var prepaidCouponSub: MenuCampaignPrepaidCoupon? = null

    var warmAdBanner: WarmAdBanner? = null
    //为您推荐
    var right: RightProducts? = null

    var menuBanners: List<BannerItem>? = null

    /**
     * If both coupons are set, the main one is returned and the sub one is ignored; if neither is
     * set, the result is null.
     */
    fun getPrepaidCoupon(): MenuCampaignPrepaidCoupon? {
        return prepaidCouponMain ?: prepaidCouponSub
    }

    /**
     * Example: main null and sub set gives 2; both set gives 1 because main is checked first; both
     * null gives 0, meaning nothing is shown.
     */
    fun getShowCouponStyle(): Int { //0 都没返回不显示，1 显示第一种样式，2 显示第二种样式
        if (prepaidCouponMain != null) {
            return 1
        } else if (prepaidCouponSub != null) {
            return 2
        }
        return 0
    }
}
