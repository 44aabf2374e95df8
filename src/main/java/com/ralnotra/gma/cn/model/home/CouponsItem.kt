/*
 * Holds one coupon listed under a HomeCardItem, as nullable strings that all start null.
 */
package com.ralnotra.gma.cn.model.home

/**
 * 首页卡片领券的数据结构
 */
class CouponsItem {
    var couponId: String? = null
    var couponName: String? = null
    var couponCode: String? = null
    var couponImg: String? = null
    var promotionId: String? = null
    var tradeDateText: String? = null
}
