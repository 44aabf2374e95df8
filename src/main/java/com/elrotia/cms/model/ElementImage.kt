/*
 * Mutable image record: width and height are required, while url, desc and jumpUrl may be null.
 */
package com.elrotia.cms.model

data class ElementImage(var width: Int,
                        var height: Int,
                        var url: String?,
                        var desc: String?,
                        var jumpUrl: String?)
