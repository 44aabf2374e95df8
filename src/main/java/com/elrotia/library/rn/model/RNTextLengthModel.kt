package com.elrotia.library.rn.model

/**
 * Nullable holder for a font name, a font size kept as text and a list of strings.
 */
class RNTextLengthModel {
    var fontName: String? = null
    var fontSize: String? = null
    var textArray: ArrayList<String>? = null
}
