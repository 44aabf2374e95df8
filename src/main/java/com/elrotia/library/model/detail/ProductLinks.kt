/*
 * Serializable link entry with a title, a URL, an image URL and an integer type.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

class ProductLinks : Serializable {
    var title: String? = null
    var url: String? = null
    var imgUrl: String? = null
    /**
     * Compare this value against the companion constants, which run from 1 to 4.
     */
    var type: Int? = null

    companion object {
        const val TYPE_NUTRIENTS = 1
        const val TYPE_MCCAFE_GOLDEN_BEAN = 2
        const val TYPE_RMHC = 3
        const val TYPE_PR_IMPACT = 4
    }
}
