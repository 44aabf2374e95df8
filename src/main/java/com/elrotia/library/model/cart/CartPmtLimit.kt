/*
 * Serializable data holder pairing an optional list of cart coupons with text.
 */
package com.elrotia.library.model.cart

import java.io.Serializable

data class CartPmtLimit(
    var coupons: ArrayList<CartCoupon>? = null,
    var text: String? = null
) : Serializable
