/*
 * Red-envelope share data that Gson fills from JSON and that is passed between components as a
 * Parcelable. Property initializers read from the parcel in declaration order, and writeToParcel
 * writes the same fields in the same order, so the two must change together. Null strings read
 * back from the parcel become empty strings.
 */
package com.elrotia.order.model.detail

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

open class RedEnvelopeInfo(parcel: Parcel) : Parcelable {

    @SerializedName("redpacketCode")
    var redEnvelopeCode = parcel.readString() ?: ""

    @SerializedName("appUserName")
    var appUserName = parcel.readString() ?: ""

    @SerializedName("page")
    var page = parcel.readString() ?: ""

    @SerializedName("scene")
    var scene = parcel.readString() ?: ""

    @SerializedName("webpageUrl")
    var webpageUrl = parcel.readString() ?: ""

    @SerializedName("activityInfo")
    var activityConfigInfo: ActivityConfigInfo? =
        parcel.readParcelable(ActivityConfigInfo::class.java.classLoader)

    @SerializedName("shareUrl")
    var shareUrl = parcel.readString() ?: ""

    /**
     * miniCode is neither written to nor read from the parcel, so it is null after unparcelling.
     * It has no SerializedName, so Gson matches it by its field name.
     */
    var miniCode: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(redEnvelopeCode)
        parcel.writeString(appUserName)
        parcel.writeString(page)
        parcel.writeString(scene)
        parcel.writeString(webpageUrl)
        parcel.writeParcelable(activityConfigInfo, flags)
        parcel.writeString(shareUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RedEnvelopeInfo> {
        override fun createFromParcel(parcel: Parcel): RedEnvelopeInfo {
            return RedEnvelopeInfo(parcel)
        }

        override fun newArray(size: Int): Array<RedEnvelopeInfo?> {
            return arrayOfNulls(size)
        }
    }

}
