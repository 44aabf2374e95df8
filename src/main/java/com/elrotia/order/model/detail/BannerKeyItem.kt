/*
 * Gson model for a banner key. actionType and status stay -1 unless the JSON supplies them, and
 * the string fields stay null.
 */
package com.elrotia.order.model.detail

import com.google.gson.annotations.SerializedName

class BannerKeyItem {
    @SerializedName("key")
    var key: String? = null

    @SerializedName("actionType")
    var actionType = -1

    @SerializedName("status")
    var status = -1

    @SerializedName("popupTitle")
    var popupTitle: String? = null

    @SerializedName("popupJumpUrl")
    var popupJumpUrl: String? = null

    /**
     * 按钮图片
     */
    @SerializedName("popupBtnImg")
    var popupBtnImg: String? = null
}
