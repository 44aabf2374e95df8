/*
 * Album picture group for a product, made Parcelable so it can be passed between Android
 * components. writeToParcel and the Parcel constructor must handle the five fields in the same
 * order, so any field change needs both updated together.
 */
package com.elrotia.mall.model

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

/**
 *  相册商品pic
 */
data class Pic(
        var activId: Long?,
        var color: String?,
        var images: List<String>?,
        var name: String?,
        var tip: String?
) : Parcelable {
    /**
     * images is rebuilt as a new ArrayList that readList fills, so the restored list is never
     * null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as Long?,
            parcel.readString(),
            ArrayList<String>().apply { parcel.readList(this, String::class.java.classLoader) },
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue paired with readValue keeps a null activId distinct from a number.
        parcel.writeValue(activId)
        parcel.writeString(color)
        parcel.writeList(images)
        parcel.writeString(name)
        parcel.writeString(tip)
    }

    /**
     * Returns 0 because no special contents are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Pic> = object : Parcelable.Creator<Pic> {
            override fun createFromParcel(parcel: Parcel): Pic {
                return Pic(parcel)
            }

            // Returns an array of nulls of the requested size for the caller to fill.
            override fun newArray(size: Int): Array<Pic?> {
                return arrayOfNulls(size)
            }
        }
    }
}
