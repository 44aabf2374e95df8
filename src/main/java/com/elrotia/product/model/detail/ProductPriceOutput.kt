/*
 * Serializable holder for one product's price figures: original and member price, discount, combo
 * and upgrade amounts, coupon savings and cart fields. All fields are nullable and set
 * independently. The only logic is isAssociationPrice, which reads pmtType.
 */
package com.elrotia.product.model.detail

import java.io.Serializable
import java.math.BigDecimal

class ProductPriceOutput : Serializable {

    var originalPrice: BigDecimal? = null//原价
    /**
     * Starts at -1 rather than null, so an unset member price shows up as a negative number, not
     * as a missing one.
     */
    var price: BigDecimal? = BigDecimal(-1) //会员价
    var discount: BigDecimal? = null //折扣
    var comboDiscount: BigDecimal? = null //套餐优惠
    var discountText: String? = null //折扣简述，0.1折传1折，0.55折传55折，0.095折传1折
    var combo: BigDecimal? = null //升级套餐价格
    var comboText: String? = null //升级套餐文案
    var isUpgrade: Boolean? = false //是否可以升级套餐
    var estimatePrice: BigDecimal? = null //订单评估价


    //商品购物车
    var cut: BigDecimal? = null //验证用
    var priceText: String? = null //会员价
    var pmtType: Int? = null //type:券的类型
    var pmtDiscount: BigDecimal? = null //省金额
    var pmtDiscountName: String? = null //文案
    var upgradePrice: BigDecimal? = null //升级价后金额
    var upgradePriceText: String? = null //升级文案，如：升级加¥3.7变大杯
    var omm: BigDecimal? = null //omm省金额
    var ommText: String? = null //omm文案，如：买1份省x.x元
    var ommCombo: BigDecimal? = null //omm套餐省金额
    var ommComboText: String? = null //omm套餐文案，如：升级加¥x.x变更大份
    var singleBuyPrice: BigDecimal? = null //dy单件购买价格
    var associationPrice: BigDecimal? = null //联营店协同价格
    var separatePrice: BigDecimal? = null //dy单品购买价格--即券价格
    var tips: String? = null //价格气泡
    var showRightBanner: Boolean? = null


    fun isAssociationPrice(): Boolean {
        // Returns true only for pmtType 5. A null pmtType gives false.
        return pmtType != null && pmtType == 5
    }

}
