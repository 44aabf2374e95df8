/*
 * Serializable customization entry that can nest further entries in values, forming a tree. Both
 * CustomizationsGroup and DetailGrillCompositions hold lists of it.
 */
package com.elrotia.library.model.detail

import java.io.Serializable
import java.util.ArrayList

class DetailCustomization : Serializable {
    var code: String? = ""
    var name: String? = ""
    /**
     * Defaults to 1, the same value as TYPE_SINGLE.
     */
    var displayMode: Int? = 1
    var image: String? = ""
    var maxQuantity: Int? = 0
    var minQuantity: Int? = 0
    var mode: Int? = 0
    var quantity: Int? = 0
    var checked: Int? = 0
    var price: Int? = 0
    var values: ArrayList<DetailCustomization>? = null
    var unselectedImage: String? = null
    var selectedImage: String? = null
    var displayText: String? = null
    /**
     * Starts as null rather than false, so an unset state stays distinct from false.
     */
    var soldOut: Boolean? = null
    var isModify: Int? = 0
    var spread: String? = null

    companion object {
        const val TYPE_SINGLE = 1
        const val TYPE_CHECK = 2
    }
}
