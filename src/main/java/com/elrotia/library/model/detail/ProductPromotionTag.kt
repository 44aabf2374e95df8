/*
 * Serializable tag with a string type, name and title, all nullable.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

class ProductPromotionTag : Serializable {
    var type: String? = null
    var name: String? = null
    var title: String? = null
}
