/*
 * Gson model of the nearest-store reply: two flags, a text, a coordinate pair, the store's
 * address, code and name, and a storefront picture string.
 */
package com.elrotia.order.model.order

import com.google.gson.annotations.SerializedName

class NearStoreOutput {

    @SerializedName("enable")
    var enable: Boolean? = null

    @SerializedName("nearest")
    var nearest: Boolean? = null

    @SerializedName("text")
    var text: String? = null

    @SerializedName("position")
    var position: PositionModel? = null

    @SerializedName("nearestStoreInfo")
    var nearestStoreInfo: NearestStoreInfo? = null

    @SerializedName("storeFrontPic")
    var storeFrontPic: String? = null

    /**
     * An inner class, so each instance is tied to an outer NearStoreOutput.
     */
    inner class PositionModel {
        @SerializedName("latitude")
        var latitude: Double? = null

        @SerializedName("longitude")
        var longitude: Double? = null
    }

    /**
     * Filled from the nearestStoreInfo key; each field stays null when its key is absent.
     */
    inner class NearestStoreInfo {

        @SerializedName("address")
        var address: String? = null

        @SerializedName("storeCode")
        var storeCode: String? = null

        @SerializedName("storeName")
        var storeName: String? = null

    }
}
