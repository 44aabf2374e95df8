/*
 * Red-envelope entry that Gson parses from JSON keys which often differ from the Kotlin names,
 * such as rightImg into btnImg. It is passed around as a Parcelable. Property initializers read
 * seven strings in declaration order, and writeToParcel writes them back in that same order.
 */
package com.elrotia.order.model.detail

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class RedEnvelopeItem(parcel: Parcel) : Parcelable {
    /**
     * Only activityCode turns a null parcel string into an empty one; the other six fields keep
     * null.
     */
    @SerializedName("activityCode")
    var activityCode: String = parcel.readString() ?: ""

    @SerializedName("rightImg")
    var btnImg: String? = parcel.readString()

    @SerializedName("buttonText")
    var btnTxt: String? = parcel.readString()

    @SerializedName("leftImg")
    var icon: String? = parcel.readString()

    @SerializedName("backImg")
    var background: String? = parcel.readString()

    @SerializedName("alertImg")
    var alertImg: String? = parcel.readString()

    @SerializedName("text")
    var text: String? = parcel.readString()


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(activityCode)
        parcel.writeString(btnImg)
        parcel.writeString(btnTxt)
        parcel.writeString(icon)
        parcel.writeString(background)
        parcel.writeString(alertImg)
        parcel.writeString(text)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RedEnvelopeItem> {
        override fun createFromParcel(parcel: Parcel): RedEnvelopeItem {
            return RedEnvelopeItem(parcel)
        }

        override fun newArray(size: Int): Array<RedEnvelopeItem?> {
            return arrayOfNulls(size)
        }
    }
}
