/*
 * Serializable grill entry with a code, a non-null quantity defaulting to 0, and a string modify
 * flag.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

class GrillItem : Serializable {
    var grillCode: String? = null
    var quantity = 0
    var isModify: String? = null
}
