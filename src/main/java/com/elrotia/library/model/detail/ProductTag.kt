/*
 * Serializable wrapper holding a single nullable image string.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

class ProductTag : Serializable {
    var image: String? = null
}
