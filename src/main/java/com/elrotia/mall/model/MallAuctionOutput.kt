/*
 * Bundles auction details for one item: nested join, placement and price records, bid text, and
 * shop and item ids.
 */
package com.elrotia.mall.model

/**
 * Unlike the nested records, which start null, shopId and spuId start at 0.
 */
data class MallAuctionOutput(
    var joinInfo: JoinInfo? = null,
    var justBid: String?  = null,
    var placeRecord: PlaceRecord? = null,
    var priceInfo: PriceInfo? = null,
    var shopId: Int? = 0,
    var spuId: Int? = 0
)
