/*
 * Describes one named coupon category, with its coupon groups, cards and filters, for Gson parsing
 * and Parcelable transfer. Both the outer class and the nested CouponMapModel read in their Parcel
 * constructor the same sequence their writeToParcel writes. CouponMapModel also puts its BaseInfo
 * part first.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class CategoryCouponList : Parcelable {

    @SerializedName("name")
    var name: String? = ""
    @SerializedName("count")
    var count: Int = 0
    @SerializedName("sequence")
    var sequence: Int = 0

    @SerializedName("coupons")
    var coupons: List<CouponMapModel>? = null
    @SerializedName("cards")
    var cards: List<CardInfo>? = null

    @SerializedName("filters")
    var filters: List<CouponFilter>? = null

    @SerializedName("giftCountLimit")
    var giftCountLimit = 0

    /**
     * The parcel starts with count before name, unlike the declaration order. writeToParcel uses
     * the same count, name, sequence order, and it is this order, not the declaration, that both
     * sides must keep.
     */
    constructor(parcel: Parcel) {
        count = parcel.readInt()
        name = parcel.readString() ?: ""
        sequence = parcel.readInt()
        coupons = parcel.createTypedArrayList(CouponMapModel)
        cards = parcel.createTypedArrayList(CardInfo)
        filters = parcel.createTypedArrayList(CouponFilter)
        giftCountLimit = parcel.readInt()
    }

    /**
     * 券列表
     */
    class CouponMapModel : BaseInfo, Parcelable
    {
        @SerializedName("id")
        var id: String? = null
        @SerializedName("coupons")
        var coupons: List<CouponInfo>? = null
        @SerializedName("bubble")
        var parentBubble: String? = null

        // These three fields carry no SerializedName, so Gson matches them by field name. They are
        // still written to and read from the parcel.
        var couponType: Int = 0
        var position: Int = 0
        var count: Int = 0

        // super(parcel) consumes the BaseInfo fields first, matching writeToParcel, which calls
        // super before writing id.
        constructor(parcel: Parcel) : super(parcel) {
            id = parcel.readString()
            coupons = parcel.createTypedArrayList(CouponInfo)
            couponType = parcel.readInt()
            position = parcel.readInt()
            count = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            super.writeToParcel(parcel, flags)
            parcel.writeString(id)
            parcel.writeTypedList(coupons)
            parcel.writeInt(couponType)
            parcel.writeInt(position)
            parcel.writeInt(count)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CouponMapModel> {
            override fun createFromParcel(parcel: Parcel): CouponMapModel {
                return CouponMapModel(parcel)
            }

            override fun newArray(size: Int): Array<CouponMapModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A null coupons, cards or filters list is written as a marker that createTypedArrayList turns
     * back into null. giftCountLimit comes last on both sides.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        parcel.writeString(name)
        parcel.writeInt(sequence)
        parcel.writeTypedList(coupons)
        parcel.writeTypedList(cards)
        parcel.writeTypedList(filters)
        parcel.writeInt(giftCountLimit)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CategoryCouponList> {
        override fun createFromParcel(parcel: Parcel): CategoryCouponList {
            return CategoryCouponList(parcel)
        }

        override fun newArray(size: Int): Array<CategoryCouponList?> {
            return arrayOfNulls(size)
        }
    }
}
