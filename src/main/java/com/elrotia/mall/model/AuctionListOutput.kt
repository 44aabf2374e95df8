/*
 * Carries a list of auction bid records plus total, message and title.
 */
package com.elrotia.mall.model

data class AuctionListOutput(
    var recordList: ArrayList<AuctionPlaceRecord>?,
    var total: Long?,
    var showMsg: String?,
    var title: String?
)
