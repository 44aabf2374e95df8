/*
 * Holds a label's icon and info strings, both nullable. It is hand-written as Parcelable so it can
 * travel through Android intents and bundles.
 */
package com.elrotia.library.model

import android.os.Parcel
import android.os.Parcelable

data class Label(var icon: String?,
                 var info: String?) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them. Reordering either side would
     * swap icon and info.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(icon)
        dest.writeString(info)
    }

    /**
     * Returns 0 because the object carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Label> = object : Parcelable.Creator<Label> {
            override fun createFromParcel(source: Parcel): Label {
                return Label(source)
            }

            override fun newArray(size: Int): Array<Label?> {
                return arrayOfNulls(size)
            }
        }
    }
}
