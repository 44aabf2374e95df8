/*
 * Holds a tag's name, color, image and style code, with three named style constants.
 */
package com.elrotia.product.model

import java.io.Serializable

class ProductTag : Serializable {


    companion object {
        const val TAG_STYLE_SOLD = 1
        const val TAG_STYLE_LINE = 2
        const val TAG_STYLE_IMAGE = 3
    }

    var name: String? = ""

    var color: String? = ""

    var image: String? = ""

    /**
     * The default 0 matches none of the three constants.
     */
    var style: Int? = 0

}
