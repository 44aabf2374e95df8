/*
 * Request parameters for a product points query, a subset of the coupon query fields without city,
 * theme or promoter values; channelCode is non-null and preset.
 */
package com.elrotia.product.model.detail

/**
 * 商品详情公用入参
 */
class ProductPointInput {
    var storeCode: String? = "" // 餐厅id
    var channelCode: String = "03"
    var orderType: Int? = 0// 用餐方式(0-无,1-外卖,2-快速取餐,3-店内用餐)
    var beCode: String? = "" // 运营模式code
    var beType: Int? = 0 // 运营模式类型
    var date: String? = ""
    var time: String? = ""
    var daypartCodes: String? = ""
    var hasStoreAnnounce: Int? = 0
    var pinId: String? = ""

}
