package com.elrotia.user.event

/**
 * Posted by the red packet lists when the chosen counts change: the coupon and card totals, whether
 * each group has any entries, and which list sent it (cardType 0 personal, 1 public).
 */
class RedPacketCouponCountChangeEvent(
    val couponCount: Long,
    val cardCount: Long,
    val hasCoupon: Boolean,
    val hasCard: Boolean,
    val cardType: Int
)
