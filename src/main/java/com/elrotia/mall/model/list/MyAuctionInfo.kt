package com.elrotia.mall.model.list

/**
 * Every field is nullable with no default, so each of the eighteen constructor arguments must be
 * passed, even if null. As a data class, two instances compare equal only when all fields match,
 * including countdown.
 */
data class MyAuctionInfo(
    var activId: Long?,              //活动 id
    var activGoodId: Long?,          //活动商品id
    var spuId: Long?,                //商品 spuId
    var skuId: Long?,                //商品 skuId
    var name: String?,               //商品名称
    var activityGoodsId: Long?,      //关联活动商品id
    var pic: String?,                //商品图片
    var countdown: Long?,            //倒计时
    var countdownMsg: String?,       //倒计时描述
    var bid: String?,                //出价
    var bidMsg: String?,             //竞价描述
    var auctionName: String?,        //活动名称
    var auctionIcon: String?,        //活动角标
    var goodStatus: String?,         //商品状态
    var goodStatusMsg: String?,      //商品状态描述
    var orderId: String?,            //订单号
    var operation: Operation?,       //运维卡片显示
    var productType: Int?            //商品类型
)
