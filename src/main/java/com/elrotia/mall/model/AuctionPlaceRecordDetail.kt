/*
 * Same fields as AuctionPlaceRecord but non-null, plus a nullable lastBidTimeMill; tags are a
 * read-only List.
 */
package com.elrotia.mall.model

data class AuctionPlaceRecordDetail(
        var headUrl: String,
        var nickName: String,
        var bidding: String,
        var biddingDesc: String,
        var unit: String,
        var auctionTagList: List<Tag>,
        var lastBidTimeMill: Long?
)
