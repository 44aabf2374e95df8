/*
 * Holds a place record with status image, title, detail rows and refresh settings, all nullable.
 */
package com.elrotia.mall.model

data class PlaceRecord(
    var statusImg: String?,
    var title: String?,
    var detailList: List<AuctionPlaceRecordDetail>?,
    var refreshText: String?,
    var refreshInterval: Int?
)
