/*
 * Carries a nullable address record across Android Parcels: writeToParcel emits all thirteen
 * fields in declaration order, and CREATOR rebuilds the object through the Parcel constructor,
 * which reads them back in that same order.
 */
package com.elrotia.library.model

import android.os.Parcel
import android.os.Parcelable

data class RNAddressInfo(
    var address: String?,
    var channel: String?,
    var cityCode: String?,
    var cityName: String?,
    var defaultAddress: Int?,
    var detail: String?,
    var displayFullText: String?,
    var fullName: String?,
    var gender: Int?,
    var id: String?,
    var latitude: Double?,
    var longitude: Double?,
    var phone: String?
) : Parcelable {
    /**
     * Reads must mirror writeToParcel one for one; reordering either side shifts every later field
     * onto the wrong value.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readValue(Double::class.java.classLoader) as Double?,
        source.readValue(Double::class.java.classLoader) as Double?,
        source.readString()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(address)
        dest.writeString(channel)
        dest.writeString(cityCode)
        dest.writeString(cityName)
        // writeValue records a type tag, so a null Int or Double survives the round trip instead
        // of becoming zero.
        dest.writeValue(defaultAddress)
        dest.writeString(detail)
        dest.writeString(displayFullText)
        dest.writeString(fullName)
        dest.writeValue(gender)
        dest.writeString(id)
        dest.writeValue(latitude)
        dest.writeValue(longitude)
        dest.writeString(phone)
    }

    override fun describeContents(): Int {
       return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, where the Parcelable machinery expects to
         * find it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RNAddressInfo> = object : Parcelable.Creator<RNAddressInfo> {
            override fun createFromParcel(source: Parcel): RNAddressInfo {
                return RNAddressInfo(source)
            }

            override fun newArray(size: Int): Array<RNAddressInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
