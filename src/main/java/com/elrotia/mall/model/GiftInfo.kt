package com.elrotia.mall.model

/**
 * 我的礼物
 * @property activId Long?
 * @property myGiftPic String?
 * @property myGiftWords String?
 * @constructor
 */
class GiftInfo(
    var activId: Long?,
    var myGiftPic: String?,
    var myGiftWords: String?,
)
