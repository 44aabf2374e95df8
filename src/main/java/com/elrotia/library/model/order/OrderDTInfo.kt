/*
 * Nullable order record: id, store coordinates, duration and a Long last time.
 */
package com.elrotia.library.model.order

/**
 * 订单查询 DT出餐
 */
class OrderDTInfo {
    var storeLongitude: Double? = 0.0
    var storeLatitude: Double? = 0.0
    var orderId: String? = ""
    var duration: Int? = 0
    var lastTime: Long? = 0L
}
