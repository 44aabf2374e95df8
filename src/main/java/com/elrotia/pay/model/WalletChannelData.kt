/*
 * Gson model for channel transaction data. Both fields start as empty strings when their keys are
 * absent.
 */
package com.elrotia.pay.model

import com.google.gson.annotations.SerializedName

/**
 * @Description 充值成功，通道返回信息
 */
class WalletChannelData {
    @SerializedName("transId")
    var transId = ""

    @SerializedName("tn")
    var tn = ""
}
