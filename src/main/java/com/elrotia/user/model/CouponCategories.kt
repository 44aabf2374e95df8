/*
 * Coupon category entry mapped by Gson from the name, text, icon, count, jumpUrl, sequence and
 * categoryType keys, and parceled between Android components. It can only be built from a Parcel,
 * and its init reads follow writeToParcel's order: image, title, count, action, countText,
 * sequence, categoryType.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class CouponCategories(parcel: Parcel) : Parcelable {
    /**
     * 分类名称
     * */
    @SerializedName("name")
    var title: String?

    @SerializedName("text")
    var countText: String? = null

    /**
     * 图片链接
     * */
    @SerializedName("icon")
    var image: String?

    /**
     * 券的数量
     * */
    @SerializedName("count")
    var count: Int = 0

    /**
     * 点击跳转的链接
     * */
    @SerializedName("jumpUrl")
    var action: String? = null

    /**
     * sequence and categoryType travel last in the parcel, after countText.
     */
    @SerializedName("sequence")
    var sequence: Int = 0

    @SerializedName("categoryType")
    var categoryType: String? = null

    /**
     * title has no initializer and must be assigned here; the first two assignments are then
     * overwritten by the reads. Null strings read from the parcel become empty, so after a round
     * trip no String field is null.
     */
    init {
        title = ""
        countText = ""
        image = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
        count = parcel.readInt()
        action = parcel.readString() ?: ""
        countText = parcel.readString() ?: ""
        sequence = parcel.readInt()
        categoryType = parcel.readString() ?: ""
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(image)
        dest.writeString(title)
        dest.writeInt(count)
        dest.writeString(action)
        dest.writeString(countText)
        dest.writeInt(sequence)
        dest.writeString(categoryType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponCategories> {
        override fun createFromParcel(parcel: Parcel): CouponCategories {
            return CouponCategories(parcel)
        }

        override fun newArray(size: Int): Array<CouponCategories?> {
            return arrayOfNulls(size)
        }
    }
}
