/*
 * Wraps a single nullable info string; callers must handle null.
 */
package com.elrotia.mall.model.list

data class AuctionSaleBannerInfo(
    var info: String?
)
