package com.elrotia.order.event

/**
 * 刷新订餐详情
 */
class RefreshMealOrderDetailEvent
