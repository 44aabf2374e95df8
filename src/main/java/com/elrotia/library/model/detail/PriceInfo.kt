/*
 * Serializable price record holding BigDecimal amounts and matching text strings for several order
 * types, plus a code for how the price is shown.
 */
package com.elrotia.library.model.detail

import java.io.Serializable
import java.math.BigDecimal

class PriceInfo : Serializable {

    /**
     * Two code sets share values: the normal and 星冰乐 price codes (1, 2) overlap the dining-mode
     * codes (1 to 3), so a number alone does not say which set it belongs to.
     */
    companion object {
        /**
         * 普通
         */
        const val PRICE_NORMAL = 1
        /**
         * 星冰乐
         */
        const val PRICE_START = 2

        /**
         * 就餐
         */
        const val  PRICE_EAT_IN = 1
        /**
         * 外卖
         */
        const val PRICE_DELIVERY = 2
        /**
         * 自取
         */
         const val PRICE_TAKE_OUT = 3
    }

    var eatInPrice: BigDecimal? = null
    var deliveryPrice: BigDecimal? = null
    var takeOutPrice: BigDecimal? = null
    var separatePrice: BigDecimal? = null
    var alcPrice: BigDecimal? = null
    var discountPrice: BigDecimal? = null
    /**
     * Text fields default to empty strings, while the amounts default to null.
     */
    var deliveryPriceText: String? = ""
    var eatInPriceText: String? = ""
    var takeOutPriceText: String? = ""
    var separatePriceText: String? = ""
    // 1:普通产品价格，优惠券等以最低的价格显示，示例：18起 2:星冰乐价格，按照选中属性计算 3:星冰乐套餐，按照选中属性计算
    var priceShowStyle :Int? = 1
    /**
     * Unlike the other text fields, defaults to null instead of an empty string.
     */
    var discountPriceText :String? = null
}
