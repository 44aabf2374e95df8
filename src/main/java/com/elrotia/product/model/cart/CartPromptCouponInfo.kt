/*
 * Serializable name and image pair, both defaulting to empty strings.
 */
package com.elrotia.product.model.cart

import java.io.Serializable

class CartPromptCouponInfo : Serializable {
    var name: String? = ""
    var image: String? = ""
}
