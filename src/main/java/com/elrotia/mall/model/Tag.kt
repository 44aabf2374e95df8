/*
 * Mutable holder of four nullable strings: name, color, pic and tips.
 */
package com.elrotia.mall.model

data class Tag(
        var name: String?,
        var color: String?,
        var pic: String?,
        var tips: String?
)
