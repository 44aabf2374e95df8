package com.elrotia.order.event

/**
 * 刷新订餐列表
 */
class RefreshMealOrderListEvent
