/*
 * Holds a tag's name and color, both mutable and nullable.
 */
package com.elrotia.order.model.list

data class Tag (
        var name: String?,
        var color: String?,
)
