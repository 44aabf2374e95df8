/*
 * Moves an icon, title, Pic list and Logo list through Android parcels with hand-written
 * Parcelable code. The Parcel constructor must read fields in the same order writeToParcel writes
 * them (icon, pics, legos, title), or values land in the wrong fields.
 */
package com.elrotia.mall.model

import android.os.Parcel
import android.os.Parcelable

data class Tab(
        var icon: String?,
        var pics: List<Pic>?,
        var legos: List<Logo>?,
        var title: String?
): Parcelable {
    constructor(source: Parcel) : this(
            source.readString(),
            source.createTypedArrayList(Pic.CREATOR),
            arrayListOf<Logo>().apply { source.readList(this, Logo::class.java.classLoader)  },
            source.readString()
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(icon)
        dest.writeTypedList(pics)
        dest.writeList(legos)
        dest.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Tab> = object : Parcelable.Creator<Tab> {
            override fun createFromParcel(source: Parcel): Tab {
                return Tab(source)
            }

            override fun newArray(size: Int): Array<Tab?> {
                return arrayOfNulls(size)
            }
        }
    }
}
