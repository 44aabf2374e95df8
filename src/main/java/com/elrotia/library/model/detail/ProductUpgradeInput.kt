/*
 * Mutable request fields for a meal upgrade: store and business codes, daypart, order mode and
 * type, date, time and the product.
 */
package com.elrotia.library.model.detail

/**
 * @Description 描述    meal升级入参
 */
class ProductUpgradeInput {
    var storeCode: String? = null
    var beCode: String? = null
    var beType: Int? = null
    var daypartCode: Int? = null
    var orderMode: String? = null
    var orderType: Int? = null
    var date: String? = null
    var time: String? = null
    var product: ProductDetailInfo? = null
    var isGroupMeal: Int? = null
}
