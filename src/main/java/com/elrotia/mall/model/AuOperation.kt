/*
 * Holds seven mutable values, each nullable, with data-class equality and copy.
 */
package com.elrotia.mall.model

data class AuOperation(
    var click: Int?,
    var code: Int?,
    var color: String?,
    var name: String?,
    var price: String?,
    var scene: Int?,
    var tips: String?
)
