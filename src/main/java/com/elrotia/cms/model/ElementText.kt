/*
 * Describes one text run: its kind, optional color and size, alignment and text.
 */
package com.elrotia.cms.model

data class ElementText(var textType: String, var color: String?,
                       var size: Int?, var align: String, var text: String) {
    companion object {
        var CONTENT = "content"
        var TITLE = "title"
    }
}
