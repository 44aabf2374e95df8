/*
 * Groups auction goods under one title and integer status, all nullable.
 */
package com.elrotia.mall.model.list

data class GoodsList(
    var title: String?,
    var status: Int?,
    var goods: List<MyAuctionInfo>?
)
