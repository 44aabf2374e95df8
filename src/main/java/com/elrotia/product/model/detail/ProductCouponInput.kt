/*
 * Request parameters for a product coupon query, carrying store, city, dining mode, business mode,
 * theme and time context; unlike the output models it is not Serializable.
 */
package com.elrotia.product.model.detail

/**
 * 商品详情公用入参
 */
class ProductCouponInput {
    var storeCode: String? = "" // 餐厅id
    /**
     * Non-null and preset to "03", so every request carries this channel code unless a caller
     * reassigns it.
     */
    var channelCode: String = "03"
    var orderType: Int? = 0// 用餐方式(0-无,1-外卖,2-快速取餐,3-店内用餐)
    var cityCode: String? = "" // 城市code
    var beCode: String? = "" // 运营模式code
    var beType: Int? = 0 // 运营模式类型
    var orderMode: String? = "" // 运营类型
    var isPromoter: Int? = 0// 是否推广
    var date: String? = ""
    var time: String? = ""
    var themeId: String? = ""
    var uniCode: String? = ""
    var hasStoreAnnounce: Int? = 0
    var daypartCodes: String? = ""
    var pinId: String? = ""
}
