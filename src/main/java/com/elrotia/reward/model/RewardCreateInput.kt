/*
 * Input for creating a reward, where property initializers set defaults and then one of two
 * secondary constructors overwrites a subset of them. There is no primary or no-argument
 * constructor, so any field a constructor does not take keeps its initializer value.
 */
package com.elrotia.reward.model

class RewardCreateInput {
    var scene: Int? = 0
    var shopId: Int? = 0
    var gift: Boolean? = false// 是否是直接领取
    var secKill: Boolean? = false
    var addressId: String? = ""
    var goods: List<Goods>? = null
    var cityCode: String? = ""
    var catType: Int? = 0    // "1": 外带 "2": 堂食 "3": 配送
    var giftType: Int? = 0    // 礼品类型优化（红包类型）默认为0
    var spuMainImage: String? = ""
    var executeType: Int? = 1    // 0:立即执行 1:下次结算 2:充能 3:队列 6:凑单
    var preCommitNo: String? = ""    // 预提交券ID，存在则表示组队
    /**
     * Leaves executeType at its default 1 and giftType at 0; use the other constructor to choose
     * executeType.
     */
    constructor(cityCode: String?, goods: List<Goods>?,
        preCommitNo: String?, scene: Int?, shopId: Int?, gift: Boolean?, secKill: Boolean?, addressId: String?, catType: Int?,  spuMainImage: String?) {
        this.cityCode = cityCode
        this.goods = goods
        this.preCommitNo = preCommitNo
        this.scene = scene
        this.shopId = shopId
        this.gift = gift
        this.secKill = secKill
        this.addressId = addressId
        this.catType = catType
        this.spuMainImage = spuMainImage
    }

    /**
     * Does not take addressId or catType, so passing executeType 0 here yields an empty addressId
     * and catType 0, with giftType still 0.
     */
    constructor(cityCode: String?, goods: List<Goods>?,
        preCommitNo: String?, scene: Int?, shopId: Int?, gift: Boolean?, secKill: Boolean?, spuMainImage: String?,  executeType: Int) {
        this.cityCode = cityCode
        this.goods = goods
        this.preCommitNo = preCommitNo
        this.scene = scene
        this.shopId = shopId
        this.gift = gift
        this.secKill = secKill
        this.spuMainImage = spuMainImage
        this.executeType = executeType
    }


}
