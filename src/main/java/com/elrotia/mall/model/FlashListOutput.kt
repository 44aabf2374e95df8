package com.elrotia.mall.model

/**
 * 限时商品数据结构
 * @property title String?
 * @property unitIcon String?
 * @property flashList ArrayList<Flash>?
 * @constructor
 */
class FlashListOutput(
    var flashList: ArrayList<Flash>?,
    var title: String?,
    var unitIcon: String?,
)
