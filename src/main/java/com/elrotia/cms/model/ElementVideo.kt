/*
 * A video's url, cover image, numeric style, size and description; none may be null.
 */
package com.elrotia.cms.model

data class ElementVideo(var url: String, var coverImg: String, var style: Int, var width: Int, var height: Int, var desc: String)
