/*
 * Serializable display data for one right or card offer. Every field is nullable and set after
 * construction, so each one needs a null check before use.
 */
package com.elrotia.library.model.detail

import java.io.Serializable
import java.math.BigDecimal

class RightInfo: Serializable {
    /**
     * These are the known cardType values. They are not contiguous, so 4 and 5 match none of them.
     */
    companion object {
        const val TYPE_BABY_CARD = 6
        const val TYPE_MONTH_CARD = 3
        const val TYPE_BREAKFAST = 2
        const val TYPE_MDS = 1
        const val TYPE_OH_CARD = 0
    }
    var cardType: Int? = null
    var cardName: String? = null
    var priceColor: String? = null
    /**
     * Both prices are BigDecimal, so decimal amounts stay exact. Either price can be null on its
     * own.
     */
    var price: BigDecimal? = null
    var dcOriginPrice: BigDecimal? = null
    var fontColor: String? = null
    /**
     * desc, banner and tagImage start as empty strings rather than null.
     */
    var desc: String? = ""
    var rightsUrl: String? = null
    var backTag: String? = null
    var frontTag: String? = null
    var middleTag: String? = null
    var rightsText: String? = null
    var buttonColor: String? = null
    var buttonFontColor: String? = null
    var buttonText: String? = null
    var banner: String? = ""
    var tagImage: String? = ""
    var expire: String? = null
    var hideBanner: Boolean? = null
    var priceTailImage: String? = null
    var bannerPriceColor: String? = null
    var buttonImg: String? = null
    var linePriceColor: String? = null
    var saveTextColor: String? = null
    var saveAmountColor: String? = null
}
