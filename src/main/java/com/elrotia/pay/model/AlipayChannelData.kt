/*
 * Plain data holder whose ten string properties Gson maps from snake_case JSON keys through
 * SerializedName. Each property starts as an empty string, so a key absent from the JSON is read
 * back as "" rather than null.
 */
package com.elrotia.pay.model

import com.google.gson.annotations.SerializedName

class AlipayChannelData {

    @SerializedName("app_id")
    var appId: String = ""

    @SerializedName("biz_content")
    var bizContent: String = ""

    @SerializedName("charset")
    var charset: String = ""

    @SerializedName("format")
    var format: String = ""

    @SerializedName("method")
    var method: String = ""

    @SerializedName("notify_url")
    var notifyUrl: String = ""

    @SerializedName("sign")
    var sign: String = ""

    @SerializedName("sign_type")
    var signType: String = ""

    @SerializedName("timestamp")
    var timestamp: String = ""

    @SerializedName("version")
    var version: String = ""

}
