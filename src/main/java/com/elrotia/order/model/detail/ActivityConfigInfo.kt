/*
 * Carries five share and poster strings, named for Gson by @SerializedName, across Android Parcel
 * boundaries. writeToParcel and the Parcel constructor use the same fixed field order, and CREATOR
 * rebuilds instances through that constructor.
 */
package com.elrotia.order.model.detail

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ActivityConfigInfo : Parcelable {
    @SerializedName("shareImg")
    var shareImg: String

    @SerializedName("repostMsg")
    var repostMsg: String

    @SerializedName("posterImg")
    var posterImg: String

    @SerializedName("posterTitle")
    var posterTitle: String

    @SerializedName("posterSubtitle")
    var posterSubtitle: String

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Any null read becomes an
     * empty string, so the non-null properties always hold a value.
     */
    constructor(parcel: Parcel) {
        shareImg = parcel.readString() ?: ""
        repostMsg = parcel.readString() ?: ""
        posterImg = parcel.readString() ?: ""
        posterTitle = parcel.readString() ?: ""
        posterSubtitle = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shareImg)
        parcel.writeString(repostMsg)
        parcel.writeString(posterImg)
        parcel.writeString(posterTitle)
        parcel.writeString(posterSubtitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static CREATOR field to unparcel the type; newArray returns an array of
     * nulls.
     */
    companion object CREATOR : Parcelable.Creator<ActivityConfigInfo> {
        override fun createFromParcel(parcel: Parcel): ActivityConfigInfo {
            return ActivityConfigInfo(parcel)
        }

        override fun newArray(size: Int): Array<ActivityConfigInfo?> {
            return arrayOfNulls(size)
        }
    }

}
