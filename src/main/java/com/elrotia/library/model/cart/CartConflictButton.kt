/*
 * Serializable button model that pairs display text with a type code from the companion constants.
 */
package com.elrotia.library.model.cart

import java.io.Serializable

class CartConflictButton: Serializable {
    var text: String? = ""
    /**
     * Defaults to TYPE_NOTHING (1).
     */
    var type: Int? = 1

    companion object {
        const val TYPE_NOTHING = 1
        const val TYPE_REPLACE = 2
        const val TYPE_ADD_PRODUCT = 3
        const val TYPE_REPLACE_LIMIT = 4
        const val TYPE_REPLACE_PRODUCT = 5
        const val TYPE_REPLACE_USE = 6
    }
}
