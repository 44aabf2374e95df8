/*
 * Serializable promotion product record whose fields are mostly nullable, so readers must handle
 * null. It nests a customization group, combo items, a coupon and a deposit association.
 */
package com.elrotia.library.model.detail

import com.elrotia.library.model.CustomTextColorMode
import java.io.Serializable
import java.math.BigDecimal

/**
 * 促销商品信息
 */
class PmtProductInfo : Serializable {
    var code : String? = null
    var uniqueKey : String? = null
    var name : String? = null
    var image : String? = null
    var type : Int? = 0
    var quantity: Int ? = null
    var subTotalPrice : BigDecimal? = null
    var realSubTotalPrice: BigDecimal? = null
    var customizationMode: Int? = 0
    /**
     * Defaults to 1 rather than null, unlike most fields here.
     */
    var saleStatus : Int? = 1
    var association : DePositAssociation? = null
    var pmtIcons: ArrayList<CustomTextColorMode>?  = null//商品标签
    /**
     * 商品自定义选项
     */
    var customization: CustomizationsGroup? = null
    /**
     * 商品子项列表
     */
    var comboItems: ArrayList<ComboComprise>? = null
    /**
     * 优惠券
     */
    var coupon : ProductCartCoupon? = null
    var bogoAbOnly: Boolean? = null
    /**
     * Non-null with a default of 0, so reading it needs no null check.
     */
    var sequence: Int = 0
}
