/*
 * Mutable Serializable holder for one product inside a combo, with its prices, quantities, nested
 * customization, tags and grills. It has no logic of its own, so other code fills and reads every
 * field.
 */
package com.elrotia.library.model.detail

import java.io.Serializable
import java.math.BigDecimal
import java.util.ArrayList

class ComboProduct : Serializable {
    var bu: Int? = 0
    var code: String? = ""
    var diffPrice: BigDecimal? = null
    var extraPrice: BigDecimal? = null
    var hasCustomization: Int? = 0
    var image: String? = ""
    var isDefault: Int? = 0
    var name: String? = ""
    var price: BigDecimal? = null
    var type: Int? = 0
    var round: Int? = 0
    var idx: Int? = 0
    var quantity: Int? = 0
    /**
     * classification, comboCount and canRemove are non-null types, unlike most fields here, so
     * they can never hold null.
     */
    var classification = 0
    var customization: CustomizationsGroup? = null
    var comboCount = 0
    var comboMaxQuantity: BigDecimal? = null
    /**
     * The minimum starts at zero while comboMaxQuantity starts null, so an unset maximum is
     * distinct from a zero one.
     */
    var comboMinQuantity: BigDecimal? = BigDecimal.ZERO
    var comboName: String? = null
    var priceText: String? = null
    var diffPriceText: String? = null
    var brandIdentity: String? = ""
    var forLocate: String? = ""
    var tags: ArrayList<ProductTag>? = null
    var grills: ArrayList<GrillItem>? = null
    var couponId: String? = ""
    var separatePriceText: String? = ""
    var originalPrice: BigDecimal? = null
    var toUpgrade: Boolean? = false
    var localProductInfo: ProductDetailInfo? = null
    var canRemove = true
    var position: Int? = 0
    var plateShow: Int? = 0

    /**
     * sellout is a val initialized to false, so Kotlin code cannot reassign it after construction.
     */
    val sellout:Boolean? = false
    var isOmmOnly:Boolean? = false

    companion object {
        const val BRAND_MCCAFE = "MCCAFE"
    }
}
