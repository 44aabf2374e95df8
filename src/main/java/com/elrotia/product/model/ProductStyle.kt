package com.elrotia.product.model

import java.io.Serializable

class ProductStyle: Serializable {

    var displayMode: Int? = null
    var titleColor: String? = null
    var subTitleColor: String? = null
    var priceColor: String? = null
    var separatePriceColor: String? = null
    var button: ButtonItem? = null

    /**
     * Being inner, each ButtonItem holds a reference to its ProductStyle, which is Serializable
     * too.
     */
    inner class ButtonItem: Serializable {
        var btnText:String? = null
        var btnTextColor:String? = null
        var btnImage:String? = null
    }
}
