package com.elrotia.mall.model

/**
 * 相关商品
 * @property count Int?
 * @property recordId Long?
 * @property skuId Long?
 * @constructor
 */
class Goods(
    var count: Int?,
    var recordId: Long?,
    var skuId: Long?,
)
