package com.elrotia.pay.model

/**
 * @Description 钱包充值结果通知
 */
class WalletRechargeEvent(
    var channelCode: String,
    var errCode: String?,
    var result: String?,
    var errMsg: String?,
    var prepayId: String?
)
