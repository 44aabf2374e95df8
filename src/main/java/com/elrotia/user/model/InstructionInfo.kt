/*
 * Carries two nullable lists, availableTime and labels, across Android Parcels, and each nested
 * type is itself Parcelable with its own CREATOR. writeToParcel writes availableTime and then
 * labels. The parcel constructor reads them back in that same order, passing each element to
 * AvailableTime.CREATOR or Label.CREATOR. Any change to a field list has to be mirrored in both
 * the writer and the matching reader.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable

class InstructionInfo() : Parcelable {
    var availableTime: List<AvailableTime>? = null
    var labels : List<Label>? = null

    constructor(parcel: Parcel) : this() {
        // AvailableTime here names the nested class's companion CREATOR; a null list, written as
        // -1, comes back as null.
        availableTime = parcel.createTypedArrayList(AvailableTime)
        labels = parcel.createTypedArrayList(Label)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(availableTime)
        parcel.writeTypedList(labels)

    }

    override fun describeContents(): Int {
        return 0
    }

    class AvailableTime() : Parcelable {
        var color: String? = null
        var text: String? = null
        var type: Int? = null

        constructor(parcel: Parcel) : this() {
            color = parcel.readString()
            text = parcel.readString()
            // readInt cannot yield null, so a type written as null arrives as 0.
            type = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(color)
            parcel.writeString(text)
            // A null type is flattened to 0 because a Parcel int has no null marker; for example,
            // type = null round-trips as 0.
            parcel.writeInt(type ?: 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AvailableTime> {
            override fun createFromParcel(parcel: Parcel): AvailableTime {
                return AvailableTime(parcel)
            }

            override fun newArray(size: Int): Array<AvailableTime?> {
                return arrayOfNulls(size)
            }
        }
    }

    class Label() : Parcelable {
        var replaceText: String? = null
        var text: String? = null
        var color: String? = null

        constructor(parcel: Parcel) : this() {
            // The order must mirror writeToParcel: replaceText, then text, then color.
            replaceText = parcel.readString()
            text = parcel.readString()
            color = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(replaceText)
            parcel.writeString(text)
            parcel.writeString(color)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Label> {
            override fun createFromParcel(parcel: Parcel): Label {
                return Label(parcel)
            }

            override fun newArray(size: Int): Array<Label?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<InstructionInfo> {
        override fun createFromParcel(parcel: Parcel): InstructionInfo {
            return InstructionInfo(parcel)
        }

        override fun newArray(size: Int): Array<InstructionInfo?> {
            return arrayOfNulls(size)
        }
    }

}
