/*
 * Wrapper around one CouponInfo, filled by Gson from the coupon key or rebuilt from a Parcel.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class CouponDetailInfo(parcel: Parcel) : Parcelable {
    @SerializedName("coupon")
    var coupon: CouponInfo? = null

    init {
        // The nested coupon is read with CouponInfo's class loader, and a coupon written as null
        // comes back null.
        coupon = parcel.readParcelable(CouponInfo::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(coupon, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponDetailInfo> {
        override fun createFromParcel(parcel: Parcel): CouponDetailInfo {
            return CouponDetailInfo(parcel)
        }

        override fun newArray(size: Int): Array<CouponDetailInfo?> {
            return arrayOfNulls(size)
        }
    }
}
