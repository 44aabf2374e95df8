/*
 * Carries the eleven string parameters of a coupon list request, plus orderMode and isPromoter, so
 * the whole set can pass between Android components as a Parcelable. The parcel constructor reads
 * the fields back in exactly the order writeToParcel writes them.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable

@JvmSuppressWildcards
class CouponListInput(var scene: String?,
                      var storeCode: String?,
                      var channelCode: String?,
                      var orderType: String?,
                      var beType: String?,
                      var daypartCode: String?,
                      var date: String?,
                      var time: String?,
                      var beCode: String?,
                      var couponChannel: String?,
                      var cardId: String?) : Parcelable {

    /**
     * Stays an empty string unless the longer constructor, the parcel constructor or a caller sets
     * it.
     */
    var orderMode: String? = ""

    /**
     * 是否优选推广  0：不是  1：是
     */
    var isPromoter: Int? = 0

    /**
     * Passes the eleven shared values to the primary constructor, whose property initializers run
     * first. It then replaces the orderMode and isPromoter defaults with the given values,
     * including null.
     */
    constructor(scene: String?,
                storeCode: String?,
                channelCode: String?,
                orderType: String?,
                beType: String?,
                daypartCode: String?,
                date: String?,
                time: String?,
                beCode: String?,
                couponChannel: String?,
                cardId: String?,
                orderMode: String?, isPromoter: Int?) : this(
        scene,
        storeCode,
        channelCode,
        orderType,
        beType,
        daypartCode,
        date,
        time,
        beCode,
        couponChannel,
        cardId
    ) {
        this.orderMode = orderMode
        this.isPromoter = isPromoter
    }

    /**
     * Reads eleven strings in the same order that writeToParcel writes them. Parcel values carry
     * no names, so reordering either side shifts every later field, and a field written as null
     * comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    ) {
        // These reads run after the primary constructor and its initializers, so they replace the
        // defaults.
        this.orderMode = parcel.readString()
        // readInt never yields null, so a null isPromoter that was written as 0 comes back as 0.
        this.isPromoter = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(scene)
        parcel.writeString(storeCode)
        parcel.writeString(channelCode)
        parcel.writeString(orderType)
        parcel.writeString(beType)
        parcel.writeString(daypartCode)
        parcel.writeString(date)
        parcel.writeString(time)
        parcel.writeString(beCode)
        parcel.writeString(couponChannel)
        parcel.writeString(cardId)
        parcel.writeString(orderMode)
        // A Parcel int cannot be null, so a null isPromoter is written as 0, which is also its
        // default.
        parcel.writeInt(isPromoter ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponListInput> {
        override fun createFromParcel(parcel: Parcel): CouponListInput {
            return CouponListInput(parcel)
        }

        override fun newArray(size: Int): Array<CouponListInput?> {
            return arrayOfNulls(size)
        }
    }


}
