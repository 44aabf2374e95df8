/*
 * A banner entry whose fields Gson fills from the JSON keys named in SerializedName.
 */
package com.elrotia.mall.model

import com.google.gson.annotations.SerializedName

/**
 * Keys missing from the JSON keep their initial values, so type stays -1 and the strings stay
 * null.
 */
class BannerModelItem {
    //图片路径
    @SerializedName("image")
    var image: String? = null

    //type banner会用到
    @SerializedName("type")
    var type = -1

    //运营活动的跳转链接

    @SerializedName("appUrl")
    var appUrl: String? = null

    //商品的标记
    @SerializedName("activityCode")
    var activityCode: String? = null
}
