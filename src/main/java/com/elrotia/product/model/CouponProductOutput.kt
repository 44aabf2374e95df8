/*
 * Carries coupon product data: free-meal choice limits, coupon name, card type, image and text,
 * plus the product list; every field is nullable and mutable.
 */
package com.elrotia.product.model

import java.io.Serializable
import java.util.ArrayList

/**
 * Serializable, so ProductItem must be serializable too.
 */
class CouponProductOutput: Serializable {
    /**
     * 免费餐是否多商品
     */
    var multipleProducts: Boolean? = false
    /**
     * 免费餐商品可选数量
     */
    var maxPurchaseQuantity: Int? = 0
    /**
     * 优惠卷名字
     */
    var couponName: String? = ""
    /**
     * 卡类型
     */
    var rightCardType: Int? = -1
    /**
     * 预付卡
     */
    var isPrepaid: Int? = null
    /**
     * 订单类型
     */
    var orderType: Int? = 1
    /**
     * 卡图片
     */
    var cardImg: String? = ""
    /**
     * 卡描述
     */
    var cardText: String? = ""

    /**
     * 商品item
     */
    var productList: ArrayList<ProductItem>? = null
}
