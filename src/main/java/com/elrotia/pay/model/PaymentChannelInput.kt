package com.elrotia.pay.model

/**
 * 支付流程 需要 入参
 */
class PaymentChannelInput(var orderId: String,
                          var payId: String)
