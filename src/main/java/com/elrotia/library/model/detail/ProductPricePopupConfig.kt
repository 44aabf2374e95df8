/*
 * Serializable popup text split into front and behind parts, each with an English variant and a
 * color stored as a string.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

class ProductPricePopupConfig : Serializable  {
    var frontText: String? = null
    var frontTextEn: String? = null
    var behindText: String? = null
    var behindTextEn: String? = null
    var frontFontColor: String? = null
    var behindFontColor: String? = null
}
