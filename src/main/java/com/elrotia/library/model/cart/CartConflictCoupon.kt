/*
 * Serializable holder grouping text, coupons, the coupon in use, products and buttons. Every field
 * except text starts null.
 */
package com.elrotia.library.model.cart

import java.io.Serializable
import java.util.ArrayList

class CartConflictCoupon: Serializable {
    var text: String? = ""
    var coupons: ArrayList<CartCoupon>? = null
    var useCoupon: CartCoupon? = null
    var products: ArrayList<CartConflictProduct>? = null
    var cartButtonInfos: ArrayList<CartConflictButton>? = null

}
