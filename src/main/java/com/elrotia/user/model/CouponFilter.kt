/*
 * Filter option with a label, a value, order and type codes, and a jump scene, mapped by Gson and
 * parceled. The copy constructor, clear and toString let a caller snapshot a filter, reset it in
 * place and log it. -1 is the Int default that clear restores.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

open class CouponFilter(
    @SerializedName("label")
    var label: String? = null, //显示的文字
    @SerializedName("value")
    var value: String? = null,
    @SerializedName("orderType")
    var orderType: Int = -1,
    @SerializedName("beType")
    var beType: Int = -1,
    //跳转类型
    @SerializedName("jumpUseScene")
    var jumpUseScene: String? = null
) : Parcelable {

    /**
     * Arguments are evaluated left to right, so the reads follow writeToParcel's order: label,
     * value, orderType, beType, jumpUseScene.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    )

    /**
     * Copies the field values into a new instance, so a later clear on either object leaves the
     * other unchanged; the strings are shared, since they are immutable.
     */
    constructor(filter: CouponFilter) : this(
        filter.label,
        filter.value,
        filter.orderType,
        filter.beType,
        filter.jumpUseScene
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeString(value)
        parcel.writeInt(orderType)
        parcel.writeInt(beType)
        parcel.writeString(jumpUseScene)
    }

    fun clear() {
        label = null
        value = null
        orderType = -1
        beType = -1
        jumpUseScene = null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "CouponFilter(label=$label, value=$value, orderType=$orderType, beType=$beType, jumpUseScene=$jumpUseScene)"
    }

    companion object CREATOR : Parcelable.Creator<CouponFilter> {
        override fun createFromParcel(parcel: Parcel): CouponFilter {
            return CouponFilter(parcel)
        }

        override fun newArray(size: Int): Array<CouponFilter?> {
            return arrayOfNulls(size)
        }
    }

}
