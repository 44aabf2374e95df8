/*
 * Gson-mapped banner entry; a non-null orderKey makes it a copyable key card instead of an image
 * slide.
 */
package com.elrotia.order.model.detail

import com.google.gson.annotations.SerializedName

class BannerModelItem {
    /**
     * Set to true on first exposure so the item is tracked once.
     */
    @SerializedName("isExposure")
    var isExposure: Boolean? = false

    @SerializedName("image")
    var image: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("subTitle")
    var subTitle: String? = null

    @SerializedName("orderKey")
    var orderKey: BannerKeyItem? = null

    @SerializedName("appUrl")
    var appUrl: String? = null

    /**
     * Only 1 triggers onClick.
     */
    @SerializedName("type")
    var type = -1

    @SerializedName("activityCode")
    var activityCode: String? = null
}
