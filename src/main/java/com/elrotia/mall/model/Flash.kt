package com.elrotia.mall.model

/**
 *闪购商品
 * @property icon String?
 * @property linePrice String?
 * @property name String?
 * @property points String?
 * @property text String?
 * @property price String?
 * @property second Long?
 * @property spuId Long?
 * @property status String?
 * @property type String?
 * @property unitIcon String?
 * @constructor
 */
data class Flash(
    var icon: String?,
    var linePrice: String?,
    var name: String?,
    var price: String?,
    var points: String?,
    var text: String?,
    var second: Long?,
    var spuId: Long?,
    var status: String?,
    var type: String?,
    var url: String?,
    var unitIcon: String?,
)
