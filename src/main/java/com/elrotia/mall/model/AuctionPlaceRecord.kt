/*
 * Holds a bidder's head URL, nickname, bidding text, unit and tags, all nullable.
 */
package com.elrotia.mall.model

data class AuctionPlaceRecord(
    var headUrl: String?,
    var nickName: String?,
    var bidding: String?,
    var biddingDesc: String?,
    var unit: String?,
    var auctionTagList: ArrayList<Tag>?
)
