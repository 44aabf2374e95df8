package com.elrotia.user.model

/**
 * 免密支付渠道入参
 * @property storeId String?    storeId
 * @property payChannel String? 支付渠道  10：微信 13：支付宝
 */
class FreepaySignInput(
    var storeId: String?, var payChannel: String?
)
