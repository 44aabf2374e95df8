/*
 * Parcelable holder for one nullable string, which Gson also maps from the "miniCode" key. The
 * constructor reads the value from a parcel and writeToParcel writes it back, so both must handle
 * a single string in the same order.
 */
package com.elrotia.order.model.detail

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class MiniCode(parcel: Parcel) : Parcelable {
    @SerializedName("miniCode")
    var miniCode: String? = null

    init {
        miniCode = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(miniCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static creator that Android looks up to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<MiniCode> {
        override fun createFromParcel(parcel: Parcel): MiniCode {
            return MiniCode(parcel)
        }

        override fun newArray(size: Int): Array<MiniCode?> {
            return arrayOfNulls(size)
        }
    }
}
