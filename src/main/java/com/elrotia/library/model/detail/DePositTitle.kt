/*
 * Serializable holder for one title segment: a value, a type code and a color.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

class DePositTitle : Serializable {
    var value: String? = null
    var type: Int? = null
    var color: String? = null
}
