/*
 * Serializable product reference. Sequence defaults to -1 and isDisplay to 0.
 */
package com.elrotia.library.model.cart

import java.io.Serializable

class CartConflictProduct: Serializable {
    var code: String? = ""
    var sequence: Int? = -1
    var isDisplay: Int? = 0
}
