/*
 * Store record filled by Gson from the code, distance and name keys and passed between Android
 * components as a Parcel. The parcel constructor reads in the write order: code, distance, name.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

open class CompatibleStore : Parcelable {

    @SerializedName("code")
    var code: String? = null

    @SerializedName("distance")
    var distance: Int = 0

    @SerializedName("name")
    var name: String? = null

    constructor(code: String, distance: Int, name: String) {
        this.code = code
        this.distance = distance
        this.name = name
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeInt(distance)
        dest.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null string read here becomes an empty string, so a round trip turns a null code or name
     * into an empty one rather than keeping it null.
     */
    constructor(parcel: Parcel) {
        code = parcel.readString() ?: ""
        distance = parcel.readInt()
        name = parcel.readString() ?: ""
    }

    companion object CREATOR : Parcelable.Creator<CompatibleStore> {
        override fun createFromParcel(parcel: Parcel): CompatibleStore {
            return CompatibleStore(parcel)
        }

        override fun newArray(size: Int): Array<CompatibleStore?> {
            return arrayOfNulls(size)
        }
    }
}
