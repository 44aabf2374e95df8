/*
 * Holds three nullable, mutable strings; as a data class, equality compares all three.
 */
package com.elrotia.order.model.list

data class Opt(
    var code: String?,
    var name: String?,
    var url: String?
)
