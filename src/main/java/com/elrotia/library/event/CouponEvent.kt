package com.elrotia.library.event

/**
 * Coupons changed; isCountDown is true when a countdown ending caused it.
 */
class CouponEvent @JvmOverloads constructor(val isCountDown: Boolean = false) : BaseEvent
