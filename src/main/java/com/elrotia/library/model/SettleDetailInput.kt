/*
 * Request body for the settlement and gift calls, built through one of four secondary
 * constructors: plain settlement, settlement with main image and activity id, receiving a gift,
 * and point-redemption settlement. Fields a constructor does not take keep their declared
 * defaults, so the same object reads differently per flow.
 */
package com.elrotia.library.model

class SettleDetailInput {
    /**
     * Has no initializer, so every constructor must assign it; addressId works the same way.
     */
    var cityCode: String?    // 城市编码
    var scene: Int? = 0
    var shopId: Int? = 0

    var skus: List<Sku>? = null      // 结算商品

    var giftOptType: Int? = 0
    var secKill: Boolean? = false
    var addressId: String?                // 用户地址Id
    var orderId: String? = ""                 // 礼物——订单ID

    var spuMainImage: String? = ""            // 商品主图
    var myGiftInfo : GiftInfo? = null               // 接收礼物信息
    var activId: Long? = 0                    // 集点换赠品的活动Id
    var activitiesGoods : List<ActivitysGood>? = null   // 积点换赠品商品信息

    /**
     * Nested, not inner, so callers build Sku without an outer instance.
     */
    class Sku (var count: Int?, var skuId: Long?)

    // 结算接口入参
    constructor(cityCode: String?, scene: Int?, shopId: Int?, skus: List<Sku>?, secKill: Boolean?, addressId: String?, giftOptType: Int?) {
        /**
         * Leaves orderId and spuMainImage empty, activId 0, and myGiftInfo and activitiesGoods
         * null.
         */
        this.cityCode = cityCode
        this.scene = scene
        this.shopId = shopId
        this.skus = skus
        this.secKill = secKill
        this.addressId = addressId
        this.giftOptType = giftOptType
    }

    // 结算接口入参 -- 含商品主图及活动Id
    constructor(spuMainImage: String?, cityCode: String?, scene: Int?, shopId: Int?, skus: List<Sku>?, secKill: Boolean?, addressId: String?, giftOptType: Int?, activId: Long?) {
        // Differs from the first constructor only by also setting spuMainImage and activId.
        this.spuMainImage = spuMainImage
        this.cityCode = cityCode
        this.scene = scene
        this.shopId = shopId
        this.skus = skus
        this.secKill = secKill
        this.addressId = addressId
        this.giftOptType = giftOptType
        this.activId = activId
    }

    // 接收礼物入参
    constructor(cityCode: String?, scene: Int?, shopId: Int?, skus: List<Sku>?, secKill: Boolean?, addressId: String?, orderId: String?, spuMainImage: String?, activId: Long?, myGiftInfo: GiftInfo?) {
        // Never sets giftOptType, so it stays 0, and activitiesGoods stays null.
        this.cityCode = cityCode
        this.scene = scene
        this.shopId = shopId
        this.skus = skus
        this.secKill = secKill
        this.addressId = addressId
        this.orderId = orderId
        this.spuMainImage = spuMainImage
        this.activId = activId
        this.myGiftInfo = myGiftInfo
    }

    // 结算接口入参 -- 积点换赠品-- 结算
    constructor(spuMainImage: String?, cityCode: String?, scene: Int?, shopId: Int?, skus: List<Sku>?, secKill: Boolean?, addressId: String?, giftOptType: Int?, activId: Long?, activitiesGoods: List<ActivitysGood>?) {
        // Same assignments as the second constructor plus activitiesGoods; orderId stays empty and
        // myGiftInfo null.
        this.spuMainImage = spuMainImage
        this.cityCode = cityCode
        this.scene = scene
        this.shopId = shopId
        this.skus = skus
        this.secKill = secKill
        this.addressId = addressId
        this.giftOptType = giftOptType
        this.activId = activId
        this.activitiesGoods = activitiesGoods
    }

    // 积点换赠品商品
    class ActivitysGood (var spuId: Long? ,var skuId: Long?, var count: Int?) {

    }

    /**
     * Set only through the gift-receiving constructor.
     */
    class GiftInfo (var activId: Long?, var myGiftPic: String?, var myGiftWords: String?) {

    }
}
