/*
 * Holds one coupon tag's icon, label, type, value and color. The object is filled from JSON
 * through the Gson field names or rebuilt from a Parcel, and the parcel order is image, label,
 * type, value, color.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 优惠券标签实体
 * @property image String?          标签图标
 * @property label String?          文案标签
 * @property type Int               标签类型 	1：满减券 2：折扣券 3：抵消券
 * @property value String?          优惠值（满减券：立减金额，折扣券：折扣率，抵消券：越数）
 * @property color String?          文案颜色
 */
class CouponTag : Parcelable {
    @SerializedName("image")
    var image: String? = ""

    @SerializedName("label")
    var label: String? = ""

    /**
     * Non-null with 0 as the default. 0 is not among the documented types 1 to 3.
     */
    @SerializedName("type")
    var type: Int = 0

    @SerializedName("value")
    var value: String? = ""

    @SerializedName("color")
    var color: String? = ""

    /**
     * Apart from the parcel constructor, this is the only declared constructor, so code that
     * builds a tag must supply all five values as non-null strings and an int.
     */
    constructor(image: String, label: String, type: Int, value: String, color: String) {
        this.image = image
        this.label = label
        this.type = type
        this.value = value
        this.color = color
    }

    /**
     * Reads the five fields in writeToParcel's order. Any string that was written as null is
     * replaced by an empty string, so a null field comes back as empty, not null.
     */
    constructor(parcel: Parcel) {
        image = parcel.readString() ?: ""
        label = parcel.readString() ?: ""
        // Read as an int between the strings to match the writeInt position in writeToParcel.
        type = parcel.readInt()
        value = parcel.readString() ?: ""
        color = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
        parcel.writeString(label)
        parcel.writeInt(type)
        parcel.writeString(value)
        parcel.writeString(color)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponTag> {
        override fun createFromParcel(parcel: Parcel): CouponTag {
            return CouponTag(parcel)
        }

        override fun newArray(size: Int): Array<CouponTag?> {
            return arrayOfNulls(size)
        }
    }
}
