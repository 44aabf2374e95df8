/*
 * Carries one coupon entry as plain mutable properties with no behaviour of its own. Apart from
 * rightCardType, every field starts null, so each reader has to cope with a missing value.
 */
package com.ralnotra.gma.cn.model.home

import java.util.ArrayList

/**
 * 卡包优惠券信息
 */
class CouponsInfo {
    var mpCouponType: Int? = null
    var beType: String? = null
    var countText: String? = null
    var countTextBinds: ArrayList<String>? = null
    var id: String? = null
    var code: String? = null
    var title: String? = null
    var subtitle: String? = null
    var interestsId: String? = null
    var image: String? = null
    var orderType: Int? = null
    var showType: Int? = null
    var promotionId: String? = null
    var conditionalProductCodes: Array<String>? = null  // 凭券商品
    var denomination: Int? = null

    var isAllTradeTime : Int?= null // 全部时段券
    var isPrepaid: Int? = null
    var tradeStartDate: String? = null
    var tradeEndDate: String? = null
    var totalCount: Int? = null
    var currentDayAvailableCount: Int? = null
    var totalAvailableCount: Int? = null
    var enable: Int? = null
    var channels: Array<String>? = null    //  可用渠道
    var couponPromotionType: Int? = null
    var couponCardType: Int? = null
    var rightCardTypeText: String? = null
    /**
     * This is the only non-null field here, and its default is -1 rather than null. HomeCardBanner
     * and HomeCardItem use the same -1 default for rightCardType, though there it is nullable.
     */
    var rightCardType = -1
    var cardId: String? = null
    var channelIconUrls:Array<String>? = null
    var tags: ArrayList<CouponTag>? = null

    var btnUrl: String? = null
    var btnImg: String? = null

    var rightCardName : String?= null // 权益卡名称
}
