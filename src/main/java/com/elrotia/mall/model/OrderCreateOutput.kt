package com.elrotia.mall.model

/**
 * Every field is nullable, so readers must check for null. Equality and copy cover all eight
 * fields.
 */
data class OrderCreateOutput(
        var orderId: String?,                        //string 分配的订单id，在订单相关接口中使用
        var orderStatus: Int?,                       //integer 订单状态
        var payId: String?,                          //string 支付单号，在支付查询中使用
        var secKill: Boolean?,                       //boolean 是否是秒杀商品
        var secKillMsg: String?,                       //string 秒杀商品显示文案
        var secKillRound: Int?,                       //integer 秒杀活动轮次
        var secKillDurationPerRound: Long?,                       //integer 秒杀一轮持续时长
        var secKillPic: String?                      //string 秒杀商品配图
)
