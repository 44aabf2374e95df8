/*
 * Mutable holder for a titled redeem list and a nullable integer total.
 */
package com.elrotia.mall.model

data class PointListOutput(
    var redeemList: ArrayList<Redeem>?,
    var title: String?,
    var total: Int?
)
