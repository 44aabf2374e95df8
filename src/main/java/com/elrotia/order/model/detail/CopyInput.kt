package com.elrotia.order.model.detail

/**
 * 领取口令请求参数
 */
class CopyInput(
    var key: String? = null,
    var orderId: String? = null
)
