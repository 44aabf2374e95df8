/*
 * Serializable holder of a type code, text, two colors and an image URL.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

class Data : Serializable {
    var type: Int? = 0
    var textBgColor: String? = ""
    var textColor: String? = ""
    var text: String? = ""
    var imgUrl: String? = ""
}
