/*
 * Carries a party's name, address, store code, date parts and start and end times as a Parcelable.
 * It is serialized field by field in declaration order and rebuilt by the secondary constructor in
 * that same order. partyId is the only non-string field.
 */
package com.elrotia.library.model

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

data class PartyInfo(
        var address: String?,
        var dateExt: String?,
        var day: String?,
        var endTime: String?,
        var month: String?,
        var name: String?,
        var partyId: Int?,
        var startTime: String?,
        var storeCode: String?
) : Parcelable {

    /**
     * Order must mirror writeToParcel exactly; partyId is seventh here and seventh there.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(address)
        dest.writeString(dateExt)
        dest.writeString(day)
        dest.writeString(endTime)
        dest.writeString(month)
        dest.writeString(name)
        // writeValue stores a type tag with the boxed Int, so null and a number stay
        // distinguishable, which writeInt could not do.
        dest.writeValue(partyId)
        dest.writeString(startTime)
        dest.writeString(storeCode)
    }

    companion object {
        /**
         * Static field required for Android to find the creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PartyInfo> = object : Parcelable.Creator<PartyInfo> {
            override fun createFromParcel(source: Parcel): PartyInfo = PartyInfo(source)
            override fun newArray(size: Int): Array<PartyInfo?> = arrayOfNulls(size)
        }
    }
}
