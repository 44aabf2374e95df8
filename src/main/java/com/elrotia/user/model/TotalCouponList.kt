/*
 * Holds a coupon summary split into five CategoryCouponList groups, which Gson fills from the JSON
 * keys named in the annotations and which passes between Android components as a Parcelable. The
 * parcel constructor reads the groups back in the same order that writeToParcel writes them, so
 * the two lists must change together.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TotalCouponList :Parcelable {


    @SerializedName("productCouponType")
    var productList: CategoryCouponList? = null
    /**
     * The JSON key differs from the property name, so keep the annotation when renaming the
     * property.
     */
    @SerializedName("rightCardType")
    var interestList: CategoryCouponList? = null
    @SerializedName("cashCouponType")
    var cashList: CategoryCouponList? = null
    @SerializedName("pointCardType")
    var pointList: CategoryCouponList? = null
    @SerializedName("rechargeCouponType")
    var rechargeList: CategoryCouponList? = null

    /**
     * The read order must match writeToParcel exactly: product, interest, cash, point, recharge. A
     * group written as null comes back as null.
     */
    constructor(parcel: Parcel) {
        productList = parcel.readParcelable(CategoryCouponList::class.java.classLoader)
        interestList = parcel.readParcelable(CategoryCouponList::class.java.classLoader)
        cashList = parcel.readParcelable(CategoryCouponList::class.java.classLoader)
        pointList = parcel.readParcelable(CategoryCouponList::class.java.classLoader)
        rechargeList = parcel.readParcelable(CategoryCouponList::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(productList, flags)
        parcel.writeParcelable(interestList, flags)
        parcel.writeParcelable(cashList, flags)
        parcel.writeParcelable(pointList, flags)
        parcel.writeParcelable(rechargeList, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The platform uses this creator to rebuild single instances and arrays from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<TotalCouponList> {
        override fun createFromParcel(parcel: Parcel): TotalCouponList {
            return TotalCouponList(parcel)
        }

        override fun newArray(size: Int): Array<TotalCouponList?> {
            return arrayOfNulls(size)
        }
    }


}
