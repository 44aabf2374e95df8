/*
 * Serializable text and color pair, both defaulting to empty strings.
 */
package com.elrotia.product.model.cart

import java.io.Serializable

class CartPromptBind : Serializable {
    var text: String? = ""
    var color: String? = ""
}
