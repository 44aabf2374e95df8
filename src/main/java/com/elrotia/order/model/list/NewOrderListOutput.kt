/*
 * Every field of this order page is nullable and mutable, so readers must null-check each one
 * before use.
 */
package com.elrotia.order.model.list

data class NewOrderListOutput(
    // 是否还有更多订单
    var hasNext: Boolean?,
    var lastId: Long?,
    // 订单列表
    var list: List<Order>?
)
