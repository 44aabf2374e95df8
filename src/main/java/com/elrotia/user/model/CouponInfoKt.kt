@file:JvmName("CouponInfoKt")

package com.elrotia.user.model

/**
 * True when the type is absent or "3" and the coupon supports reservation.
 */
fun CouponInfo.isEcsCoupon(type: String?): Boolean {
    // A null type is treated the same as "3". Any other type always returns false.
    return if (type == null || type == "3") {
        // Only a supportReservation value of exactly 1 counts. A null value, or any other number,
        // gives false.
        this.supportReservation?.let {
            it == 1
        } ?: false
    } else {
        false
    }
}
