/*
 * Serializable product line for a cart tip, with integer price and subtotal defaulting to 0.
 */
package com.elrotia.product.model.cart

import java.io.Serializable

class CartTipProduct: Serializable {
    var image: String? = null
    var name: String? = null
    var price: Int = 0
    var subTotalPrice: Int = 0
}
