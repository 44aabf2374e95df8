/*
 * Holds one account-removal reason code and its description, read from the JSON keys reason and
 * reasonDesc and passable as a Parcelable.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UnregisterReason :Parcelable {
    /**
     * A null string read from the parcel becomes an empty string. So a null reason written by
     * writeToParcel comes back as an empty string, not null.
     */
    constructor(parcel: Parcel) {
        reason = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
    }


    @SerializedName("reason")
    var reason: String? = null
    @SerializedName("reasonDesc")
    var description: String? = null


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(reason)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UnregisterReason> {
        override fun createFromParcel(parcel: Parcel): UnregisterReason {
            return UnregisterReason(parcel)
        }

        override fun newArray(size: Int): Array<UnregisterReason?> {
            return arrayOfNulls(size)
        }
    }

}
