/*
 * Pairs a content text with an image resource id, defaulting to an empty string and 0.
 */
package com.elrotia.order.model.order

data class PasswordFreeContentModel(
    var content: String = "",
    var imageRes: Int = 0
)
