/*
 * Serializable cart tip whose type picks one of the TIP_TYPE_* constants, carrying text, an image,
 * optional products and coupon text and balance strings.
 */
package com.elrotia.product.model.cart

import java.io.Serializable

class CartTip: Serializable {
    var text: String? = null
    var image: String? = null
    /**
     * 提示类型，见 TIP_TYPE_*
     */
    var type: Int? = 0
    var products: ArrayList<CartTipProduct>? = null
    var deliveryCouponText: String? = null
    var deliveryCouponBalance: String? = null
    var orderCouponText: String? = null
    var orderCouponBalance: String? = null

    companion object{
        const val TIP_TYPE_TOAST = 1
        const val TIP_TYPE_DIALOG = 2
        const val TIP_TYPE_HIT = 3
        const val TIP_TYPE_CART_TOP_IMAGE = 4
        /**
         * The backslash stops Kotlin string templating, so this constant holds the literal text
         * {$balance}.
         */
        const val BALANCE_CHANGE = "{\$balance}"
    }
}
