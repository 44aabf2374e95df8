/*
 * Holds price display text, its label, starting price and unit, all as strings.
 */
package com.elrotia.mall.model

data class PriceInfo(
    var showPrice: String?,
    var showPriceName: String?,
    var startPrice: String?,
    var unit: String?
)
