/*
 * Carries filter and display settings parsed from JSON by Gson and passed between Android
 * components as a Parcelable. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so both must change together.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

open class BaseInfo : android.os.Parcelable {

    @SerializedName("disableReason")
    var disableReason: String? = ""

    @SerializedName("description")
    var description: String? = ""

    @SerializedName("enable")
    var enable = 0

    @SerializedName("filterValues")
    var filterList: Array<String>? = null

    @SerializedName("orderType")
    var orderType = 0

    @SerializedName("showQr")
    var showQr = 0

    /**
     * A null description is replaced by an empty string, while disableReason may stay null.
     */
    constructor(parcel: Parcel) {
        enable = parcel.readInt()
        disableReason = parcel.readString()
        filterList = parcel.createStringArray()
        orderType = parcel.readInt()
        description = parcel.readString() ?: ""
        showQr = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(enable)
        parcel.writeString(disableReason)
        parcel.writeStringArray(filterList)
        parcel.writeInt(orderType)
        parcel.writeString(description)
        parcel.writeInt(showQr)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Always builds a plain BaseInfo, so a subclass read back through this creator loses its own
     * type and fields.
     */
    companion object CREATOR : Parcelable.Creator<BaseInfo> {
        override fun createFromParcel(parcel: Parcel): BaseInfo {
            return BaseInfo(parcel)
        }

        override fun newArray(size: Int): Array<BaseInfo?> {
            return arrayOfNulls(size)
        }
    }



}
