package com.elrotia.mall.model

/**
 *商品规则
 * @property available List<Int>?
 * @property defaulted Boolean?
 * @property disabled Boolean?
 * @property img String?
 * @property item String?
 * @property itemId Int?
 * @property needChange Boolean?
 * @constructor
 */
data class Item(
    var available: List<Int>?,
    var defaulted: Boolean?,
    var disabled: Boolean?,
    var img: String?,
    var item: String?,
    var itemId: Int?,
    var needChange: Boolean? = false,
)
