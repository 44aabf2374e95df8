/*
 * Describes one user menu entry (title, subtitle, type, image, count and url), filled by Gson and
 * passable as a Parcelable. Parceling uses its own field order, which the constructor and
 * writeToParcel must share.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UserMenuCategories :Parcelable {
    /**
     * The order here (image, title, subTitleNum, subTitle, url, type) differs from the declaration
     * order but must match writeToParcel. Each null string becomes an empty string, for example a
     * null url comes back as an empty string.
     */
    constructor(parcel: Parcel) {
        image = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
        subTitleNum = parcel.readInt()
        subTitle = parcel.readString() ?: ""
        url = parcel.readString() ?: ""
        type = parcel.readString() ?: ""
    }

    @SerializedName("title")
    var title: String? = ""
    @SerializedName("subTitle")
    var subTitle: String? = ""
    @SerializedName("type")
    var type: String? = ""
    @SerializedName("image")
    var image: String? = null
    @SerializedName("subTitleNum")
    var subTitleNum = 0
    @SerializedName("url")
    var url: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
        parcel.writeString(title)
        parcel.writeInt(subTitleNum)
        parcel.writeString(subTitle)
        parcel.writeString(url)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserMenuCategories> {
        override fun createFromParcel(parcel: Parcel): UserMenuCategories {
            return UserMenuCategories(parcel)
        }

        override fun newArray(size: Int): Array<UserMenuCategories?> {
            return arrayOfNulls(size)
        }
    }

}
