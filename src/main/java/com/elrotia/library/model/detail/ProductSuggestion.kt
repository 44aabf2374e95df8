/*
 * Serializable suggested combo with a group ID, a BigDecimal price, its component items, a
 * countdown and promotional images.
 */
package com.elrotia.library.model.detail

import java.io.Serializable
import java.math.BigDecimal

class ProductSuggestion : Serializable  {
    var groupId: String? = ""
    var price: BigDecimal? = null
    var products: ArrayList<ComboComprise>? = null// 套餐内物品组成
    /**
     * Starts at 0 rather than null.
     */
    var countdown: Long? = 0
    var pmtImage: String? = ""
    var windowPmtImage: String? = ""
    /**
     * Both flags default to false.
     */
    var productRec: Boolean? = false
    var productBind: Boolean? = false
}
