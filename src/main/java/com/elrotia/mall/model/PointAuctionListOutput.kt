/*
 * Carries an activity's name, id, title and its entry list, all nullable.
 */
package com.elrotia.mall.model

data class PointAuctionListOutput(
    val activName: String?,
    val list: List<ListData>?,
    val title: String?,
    val activId: String?
)
