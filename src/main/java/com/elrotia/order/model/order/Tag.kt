/*
 * Label and value tag with a numeric type, a colour and an image.
 */
package com.elrotia.order.model.order

import com.google.gson.annotations.SerializedName

/**
 * 标签
 */
class Tag {
    /**
     * Each JSON key equals its property name, so renaming a property leaves the key unchanged.
     */
    @SerializedName(value = "label")
    var label: String? = null

    @SerializedName(value = "value")
    var value: String? = null

    @SerializedName(value = "type")
    var type = 0

    @SerializedName(value = "color")
    var color: String? = null

    @SerializedName(value = "image")
    var image: String? = null
}
