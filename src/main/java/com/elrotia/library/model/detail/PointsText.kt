/*
 * Serializable holder of two name strings and a start version, all null until set.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

class PointsText : Serializable {
    var nameCn : String? = null
    var nameEn : String? = null
    var startVersion: String? = null
}
