/*
 * Holds a scanned content string and an integer operation type, which can be read from JSON
 * through the Gson field names and passed between Android components as a Parcel; the Parcel
 * constructor must read fields in the same order writeToParcel writes them.
 */
package com.elrotia.qrcode.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class QRCodeResult : Parcelable {

    @SerializedName("content")
    var content: String? = null

    @SerializedName("operationType")
    var operationType: Int = 0

    /**
     * Reads content first, then operationType, to match writeToParcel; any other order would mix
     * up the fields.
     */
    constructor(parcel: Parcel) {
        content = parcel.readString()
        operationType = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeInt(operationType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this creator by the name CREATOR when rebuilding the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<QRCodeResult> {
        override fun createFromParcel(parcel: Parcel): QRCodeResult {
            return QRCodeResult(parcel)
        }

        override fun newArray(size: Int): Array<QRCodeResult?> {
            return arrayOfNulls(size)
        }
    }


}
