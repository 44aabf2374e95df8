/*
 * Groups shop, activity, goods, SKU, bidder and bid values, every one a nullable string.
 */
package com.elrotia.mall.model

data class AuctionPlaceInput(
        var shopId: String?,
        var activId: String?,
        var spuId: String?,
        var nickName: String?,
        var headImg: String?,
        var cityCode: String?,
        var activGoodId: String?,
        var bid: String?,
        var skuId: String?
)
