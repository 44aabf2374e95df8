package com.elrotia.mall.model

/**
 * 兑换商品
 */
data class Redeem (
    // 直降类型展示的推销金额
    var deduction: String?,       //商品抵扣
    var imgType: String?,         //类型
    var label: String?,           //名称前展示的标签
    var labelColor: String?,      //名称前标签颜色
    var name: String?,            //商品名称
    var points: String?,
    var sale: Int?,               //销售量

    // 折扣类型展示的推销金额
    var selling: String?,         //推销金额
    var spuId: Long?,             //商品
    var status: String?,         //商品状态
    var type: Int?,               //类型
    var unitIcon: String?,        //单位
    var unitPrice: String?,       //金额后面展示的单位
    var up: String?,              //积分加价购
    var url: String?,             //图片
    var warmUpData: String?,      //推销文案
    var lego: Boolean?,           //乐高商品格式
    var mark: String?,            //乐高商品右下角标签文案
    var colon: String?,           // 限定<样式 return 1 > 样式2
    var weChatJumpUrl: String?,          // 乐高礼品对应的跳转地址
    var androidIosJumpUrl: String?,          // 乐高礼品对应的跳转地址-安卓、ios跳转
)
