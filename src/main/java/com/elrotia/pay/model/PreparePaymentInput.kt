/*
 * Request fields for preparing a payment; cardNo and source may be null.
 */
package com.elrotia.pay.model

class PreparePaymentInput(
    var payChannel: String,
    var payId: String,
    var cardNo: String?,
    var source: Int?,
    var freePayFlg: Boolean,
)
