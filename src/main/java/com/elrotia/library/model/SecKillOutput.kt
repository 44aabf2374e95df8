package com.elrotia.library.model

/**
 * 秒杀信息
 * @param userId 用户id
 * @param orderStatus 状态
 * @param orderId 订单id
 * @param shopId 门店id
 */
data class SecKillOutput(var userId: String?, var orderStatus: Int?, var orderId: String?, var giftType: Int?, var shopId: Int, var payId:String?, var failedMsg:String? )
