/*
 * Carries the product detail request parameters as plain fields. Unlike ProductDetailInput, it is
 * not Serializable, and every field starts as null except orderMode and pinId, which start as
 * empty text.
 */
package com.elrotia.library.model.detail

import java.util.ArrayList

/**
 * 描述 : 商品详情页POST请求参数
 */
class ProductDetailPostInput {
    var storeCode: String? = null
    var channelCode: String? = null
    var productCode: String? = null
    var daypartCode: String? = null
    var beCode: String? = null
    var orderType: Int? = null
    var cardId: String? = null
    var couponId: String? = null
    var couponCode: String? = null

    var date: String? = null
    var time: String? = null
    /**
     * Being nullable, this field has three separate states: null, true and false.
     */
    var ignoreSmartPrice: Boolean? = null

    /**
     * 购物车标识符
     */
    var cartType: String? = null
    /**
     * 页面来源
     */
    var pageSource: Int? = null
    var fromCombo: Boolean? = null
    var cartBoGo: Boolean? = null
    var cartSuggestion: Boolean? = null
    var hasCard: Boolean? = null
    var productPromotions: ArrayList<ProductPromotion>? = null
    var orderMode: String? = ""
    var pinId: String? = ""
}
