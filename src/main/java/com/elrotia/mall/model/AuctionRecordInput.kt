package com.elrotia.mall.model

/*
* 竞拍出价入参
* */
class AuctionRecordInput {
    /**
     * 规格id
     */
    var skuId: String? = null

    /**
     * 商品id
     */
    var spuId: String? = null

    /**
     * 任务id
     */
    var activityId: String? = null

    /**
     * 门店ID
     */
    var shopId: String? = null


    /**
     * 城市
     */
    var cityCode: String? = null


    /**
     * 品牌商品id
     */
    var goodsId: String? = null
}
