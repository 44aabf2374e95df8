/*
 * Serializable holder of a product's code, description, optional combo contents and prices;
 * delivery, eat-in and selling prices each pair a BigDecimal with a separate display string, while
 * the extra and ALC prices have no text.
 */
package com.elrotia.product.model

import com.elrotia.library.model.detail.ComboComprise
import java.io.Serializable
import java.math.BigDecimal
import java.util.ArrayList

class ChoiceProductInfoEvent : Serializable {
    /**
     * Code starts as an empty string, while desc and comboItems start null.
     */
    var code: String? = ""
    var desc:String? = null
    var comboItems:ArrayList<ComboComprise>? = null

    // 外卖
    var deliveryPrice: BigDecimal? = null
    /**
     * The text and the numeric value are set independently, and nothing here keeps them in
     * agreement.
     */
    var deliveryPriceText: String? = null

    // 堂食
    var eatInPrice: BigDecimal? = null
    var eatInPriceText: String? = null

    // 售价
    var discountPrice:BigDecimal? = null
    var discountPriceText:String? = null

    // 加价购价格
    var extraPrice: BigDecimal? = null
    // ALC价格
    var alcPrice: BigDecimal? = null
}
