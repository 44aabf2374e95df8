/*
 * Holds the request fields for creating an order. There is no primary constructor, so every
 * instance comes from one of the two secondary constructors. Only the twelve-argument constructor
 * sets activId. activities and myGiftInfo are never set by either constructor, so they stay null
 * unless assigned afterwards.
 */
package com.elrotia.mall.model

import com.elrotia.library.model.Activity

class OrderCreateInput {
    var cityCode: String? = null
    var goods: List<Goods>? = null
    var preCommitNo: String? = null
    var scene: Int? = null
    var shopId: Int? = null
    var gift: Boolean? = null
    var secKill: Boolean? = null
    var addressId: String? = null
    var catType: Int? = null // 商品类型1-普通商品，2-赠品
    var giftType: Int? = null // 下单时商品的赠送方式，1-立即赠送，2-集点赠送，3-卡密
    var spuMainImage: String? = null
    var activities: List<Activity>? = null
    var myGiftInfo: GiftInfo? = null
    /**
     * Defaults to 0L rather than null, so an instance built with the eleven-argument constructor
     * reports activId 0L.
     */
    var activId: Long? = 0L
    /**
     * Sets eleven fields. activities and myGiftInfo stay null, and activId keeps its 0L default.
     */
    constructor(cityCode: String?, goods: List<Goods>?, preCommitNo: String?, scene: Int?, shopId: Int?, gift: Boolean?, secKill: Boolean?, addressId: String?, catType: Int?, giftType: Int?, spuMainImage: String?) {
        this.cityCode = cityCode
        this.goods = goods
        this.preCommitNo = preCommitNo
        this.scene = scene
        this.shopId = shopId
        this.gift = gift
        this.secKill = secKill
        this.addressId = addressId
        this.catType = catType
        this.giftType = giftType
        this.spuMainImage = spuMainImage
    }

    /**
     * Same assignments as above, plus activId. A null argument replaces the 0L default with null.
     */
    constructor(cityCode: String?, goods: List<Goods>?, preCommitNo: String?, scene: Int?, shopId: Int?, gift: Boolean?, secKill: Boolean?, addressId: String?, catType: Int?, giftType: Int?, spuMainImage: String?, activId: Long?) {
        this.cityCode = cityCode
        this.goods = goods
        this.preCommitNo = preCommitNo
        this.scene = scene
        this.shopId = shopId
        this.gift = gift
        this.secKill = secKill
        this.addressId = addressId
        this.catType = catType
        this.giftType = giftType
        this.spuMainImage = spuMainImage
        this.activId = activId
    }

}
