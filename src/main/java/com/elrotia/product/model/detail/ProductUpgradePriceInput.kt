package com.elrotia.product.model.detail

import com.elrotia.library.model.detail.ProductDetailInfo

//用于计算升级价格的入参
class ProductUpgradePriceInput {
    var productAfterUpgrade: ProductDetailInfo? = null //升级后商品信息
    var productBeforeUpgrade: ProductDetailInfo? = null  //升级前的商品信息
    var storeCode: String? = null
    var beCode: String? = null
    /**
     * These prices are Int, unlike the BigDecimal prices on the output, so units must be agreed
     * with the caller.
     */
    var ommPrice: Int? = null  //小程序OMM价格
    var ommGift: Boolean? = null  //小程序OMM赠品开关
    var upgradePrice: Int? = null  //升级商品价格（小程序OMM加价商品）
    var date: String? = null  //升级商品可用日期
    var time: String? = null  //升级商品可用时间
    var daypartCode: String? = null  //升级商品可用时段
    /**
     * Same coding as the verify input: 1 is dine-in pickup and 0 is delivery.
     */
    var orderType: Int? = null //配送方式 1为堂食取餐 0 为外送
    var orderMode: String? = null //ORDER_BY_MYSELF 自主点餐 ORDER_BY_THEM供餐点餐
}
