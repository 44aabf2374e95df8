/*
 * Bundles item ids, SKU id, stock, prices, points and toast kept as strings, and a list of
 * OperationBean actions; every property may be null.
 */
package com.elrotia.mall.model

data class Mapping(
    var itemIdList: ArrayList<Int>?,
    var linePrice: String?,
    var price: String?,
    var points: String?,
    var toast: String?,
    var skuId: Long?,
    var stock: Int?,
    var operations: List<OperationBean>?,
    var buyType: String?
)
