/*
 * Holds one order's data in a Kotlin data class; its constructor properties produce equals,
 * hashCode, toString and copy, and it nests goods, operations, a tag and share info.
 */
package com.elrotia.order.model.list

/**
 * Every property is a nullable var with no default, so callers must pass each argument, even if
 * null, and check for null before reading it.
 */
data class Order(
    var channel: String?,
    
    var channelTag: String?,

    var expirePayTime: String?,

    var goods: List<Good>?,

    var leftPaySecond: Int?,

    var orderId: String?,

    var orderOperations: List<OrderOperation>?,
    
    var orderStatus: Int?,

    var orderStatusTitle: String?,

    var payId: String?,

    var realTotalAmount: String?,
    
    // 实付积分
    var realTotalPoints: String?,

    var shopIcon: String?,
    
    var pointsIcon: String?,
    
    var shopId: Int?,
    
    var giftType: Int?,
    
    var shopName: String?,

    var tag: Tag?,

    var totalCount: String?,

    var secKill: Boolean?,
    
    var addressId: String?,
    
    var spuMainImg: String?,
    
    var giftProcessUrlForApp: String?,
    
    var auction: Int?,
    
    var beCode: String?,
    
    var pointShowName: String?,

    // 活动ID
    var activId: Long?,
    
    var shareInfo: ShareInfo?
)
