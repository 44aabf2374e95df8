/*
 * Holds twelve nullable text fields describing a party booking and passes them between Android
 * components through Parcelable. writeToParcel writes the fields in declaration order, and the
 * secondary constructor reads them back in that same order. The two lists must therefore stay
 * aligned. CREATOR is the hook the platform uses to rebuild instances from a Parcel.
 */
package com.elrotia.library.model

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

data class PartyBookInfo(
        var time: String?,
        var name: String?,
        var phone: String?,
        var address: String?,
        var addressShort: String?,
        var title: String?,
        var tip: String?,
        var timeTitle: String?,
        var addressTitle: String?,
        var timeIcon: String?,
        var addressIcon: String?,
        var addressId: String?
) : Parcelable {

    /**
     * Reads by position only, so adding, removing or reordering a field here without the same
     * change in writeToParcel shifts every later value into the wrong property.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    /**
     * Zero declares no special contents such as file descriptors.
     */
    override fun describeContents() = 0

    /**
     * flags is not consulted; every field is written unconditionally as a nullable string.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(time)
        dest.writeString(name)
        dest.writeString(phone)
        dest.writeString(address)
        dest.writeString(addressShort)
        dest.writeString(title)
        dest.writeString(tip)
        dest.writeString(timeTitle)
        dest.writeString(addressTitle)
        dest.writeString(timeIcon)
        dest.writeString(addressIcon)
        dest.writeString(addressId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PartyBookInfo> = object : Parcelable.Creator<PartyBookInfo> {
            override fun createFromParcel(source: Parcel): PartyBookInfo = PartyBookInfo(source)
            override fun newArray(size: Int): Array<PartyBookInfo?> = arrayOfNulls(size)
        }
    }
}
