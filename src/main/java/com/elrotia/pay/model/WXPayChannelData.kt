/*
 * Binds pay channel fields stored under lowercase JSON keys to properties that default to empty
 * strings; the package key lands in packageStr because package is a Kotlin keyword.
 */
package com.elrotia.pay.model

import com.google.gson.annotations.SerializedName

class WXPayChannelData {
    @SerializedName("appid")
    var appId: String = ""
    @SerializedName("partnerid")
    var partnerId: String = ""
    @SerializedName("prepayid")
    var prepayId: String = ""
    @SerializedName("package")
    var packageStr: String = ""
    @SerializedName("noncestr")
    var nonceStr: String = ""
    @SerializedName("timestamp")
    var timestamp: String = ""
    @SerializedName("sign")
    var sign: String = ""
}
