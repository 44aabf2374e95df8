package com.elrotia.mall.model

/**
 *商品信息
 * @property color String?
 * @property text String?
 * @property url String?
 * @property shopId Long?
 * @property spuId Long?
 * @constructor
 */
data class Good(
    var color: String?,
    var text: String?,
    var url: String?,
    var shopId: Long?,
    var spuId: Long?,
)
