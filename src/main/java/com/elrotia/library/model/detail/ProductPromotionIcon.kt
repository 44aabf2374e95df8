/*
 * Serializable icon with an integer type that defaults to 0 and optional text.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

class ProductPromotionIcon : Serializable {
    var type: Int? = 0
    var text: String? = null
}
