/*
 * Serializable request for a cart update that gathers store, order, coupon, upgrade and product
 * fields into one mutable object. Most fields are nullable and have defaults, and the
 * DATA_SOURCE_* constants give the values for dataSource. isUpgrade judges an upgrade request from
 * one field alone.
 */
package com.elrotia.product.model.cart

import com.elrotia.library.model.detail.ProductDetailInfo
import java.io.Serializable

/**
 * 购物车更新参入实体
 */
class CartUpdateInput: Serializable {
    /**
     * 数据来源代码，见 DATA_SOURCE_*
     */
    var dataSource: Int? = 1
    var cartType: String? = ""
    /**
     * Non-null, unlike most fields here, and defaults to "03".
     */
    var channelCode: String = "03"
    var daypartCode: String? = ""
    var orderType: Int? = 0
    var storeCode: String? = ""
    var storeName: String? = ""
    var beCode: String? = ""
    var beType: Int? = 0
    var orderMode: String? = ""
    var pageSource: String? = null
    var pinId: String? = ""
    var skipSupplyPmt: Boolean? = null
    var promotionId: String? = null
    var couponId: String? = null
    var couponCode: String? = null
    var operation: Int? = null
    var scenes: Int = 0
    var needCalType: Int? = null
    var productAfterUpgrade: ProductDetailInfo? = null
    var productBeforeUpgrade: ProductDetailInfo? = null
    var upgradePrice: Int? = null
    var ommGift: Boolean? = null
    var ommPrice: Int? = null
    var time: String? = null
    var date: String? = null
    var shoppingCartEntrance: String? = null
    var maxPurchaseQuantity: Int? = 999
    var products: ArrayList<ProductDetailInfo>? = null
    companion object {
        /**
         * Matches the default of dataSource, so an input left unset counts as coming from the
         * menu.
         */
        const val DATA_SOURCE_MENU: Int = 1
        const val DATA_SOURCE_ORDER: Int = 2
        const val DATA_SOURCE_COUPON: Int = 3
        const val DATA_SOURCE_LIST: Int = 5
    }

    /**
     * Only productBeforeUpgrade is checked, so setting productAfterUpgrade alone still returns
     * false.
     */
    fun isUpgrade(): Boolean{
        return productBeforeUpgrade != null
    }
}
