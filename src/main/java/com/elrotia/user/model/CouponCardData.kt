package com.elrotia.user.model

/**
 * Holds only the big image url for a coupon card.
 */
data class CouponCardData(
    // Big image url
    val bigImage: String
)
