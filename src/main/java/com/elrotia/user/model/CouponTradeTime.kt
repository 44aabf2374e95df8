/*
 * Holds a coupon's trade start and end times as strings, read from JSON through Gson names and
 * passed between components as a Parcelable. endTime is written and read before startTime, and
 * both sides must keep that order.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The class is open and can be subclassed, but CREATOR always rebuilds the base type.
 */
open class CouponTradeTime : Parcelable {

    /**
     * 交易结束时间
     */
    @SerializedName("endTime")
    var endTime: String? = ""

    /**
     * 交易开始时间
     */
    @SerializedName("startTime")
    var startTime: String? = ""


    constructor(endTime: String, startTime: String) {
        this.endTime = endTime
        this.startTime = startTime
    }

    /**
     * A null string from the parcel becomes an empty string, so a null time written out returns as
     * empty.
     */
    constructor(parcel: Parcel) {
        endTime = parcel.readString() ?: ""
        startTime = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(endTime)
        parcel.writeString(startTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponTradeTime> {
        override fun createFromParcel(parcel: Parcel): CouponTradeTime {
            return CouponTradeTime(parcel)
        }

        override fun newArray(size: Int): Array<CouponTradeTime?> {
            return arrayOfNulls(size)
        }
    }
}
