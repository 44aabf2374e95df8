/*
 * Holds promotion text and a remaining-seconds count; either may be null.
 */
package com.elrotia.mall.model

data class AuPromotion(
    var promotionInfo: String?,
    var remainSecond: Int?
)
