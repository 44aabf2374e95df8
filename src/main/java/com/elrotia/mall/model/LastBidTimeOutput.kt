package com.elrotia.mall.model

/**
 * When the last bid of an auction was placed, in milliseconds; null while nobody has bid.
 */
data class LastBidTimeOutput(
    var lastBidTimeMill: Long?
)
