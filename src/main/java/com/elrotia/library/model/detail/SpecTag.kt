/*
 * Serializable tag data holding a nullable background color, font color and text.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

data class SpecTag(var specTagBgColor: String?, var specTagFontColor: String?, var specTagText: String?): Serializable
