/*
 * Carries one auction list page's nullable links, names, title, rule text, share flag and grouped
 * goods.
 */
package com.elrotia.mall.model.list

data class AuctionListMyOutput(
    var backUrl: String?,
    var leftUrl: String?,
    var rightUrl: String?,
    var actName: String?,
    var endUrl: String?,
    var title: String?,
    var rule: String?,
    var canShare: Boolean?,
    var goodsList: List<GoodsList>?,
    var ruleLabelName: String?
)
