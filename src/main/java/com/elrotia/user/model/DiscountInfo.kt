package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 【优惠券适用优惠】实体
 * @property discountDesc String?       优惠值描述
 * @property discountTypePosition Int?  优惠类型位置 -1:有标，1:买一赠一 2:打多少折 3:国折后立减多少
 * @property discountTypeText String?   优惠类型名称
 * @property discountValue String?      优惠值
 */
class DiscountInfo : Parcelable {
    @SerializedName("discountDesc")
    var discountDesc: String? = null

    @SerializedName("discountTypePosition")
    var discountTypePosition: Int? = null

    @SerializedName("discountTypeText")
    var discountTypeText: String? = null

    @SerializedName("discountValue")
    var discountValue: String? = null

    /**
     * Has no no-arg constructor, so instances come only from Gson or a parcel.
     */
    constructor(parcel: Parcel) {
        discountDesc = parcel.readString()
        // readValue gives back null if a null was written, so discountTypePosition keeps its null
        // through a round trip, unlike a readInt field.
        discountTypePosition = parcel.readValue(Int::class.java.classLoader) as? Int
        discountTypeText = parcel.readString()
        discountValue = parcel.readString()
    }

    /**
     * The parcel parameter is nullable, so every write uses a safe call; with a null parcel
     * nothing is written.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(discountDesc)
        // written with writeValue so it matches readValue in the parcel constructor
        parcel?.writeValue(discountTypePosition)
        parcel?.writeString(discountTypeText)
        parcel?.writeString(discountValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DiscountInfo> {
        override fun createFromParcel(parcel: Parcel): DiscountInfo {
            return DiscountInfo(parcel)
        }

        override fun newArray(size: Int): Array<DiscountInfo?> {
            return arrayOfNulls(size)
        }
    }


}
