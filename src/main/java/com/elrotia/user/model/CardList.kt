/*
 * Groups the cards with the coupon-category, member-asset and quick-entrance lists of one
 * response, and carries them between Android components as a Parcelable. The four lists are read
 * back in the order they were written, and each null list is restored as null.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class CardList : Parcelable {

    @SerializedName("cards")
    var cards: List<CardInfo>? = null
    @SerializedName("couponCategories")
    var couponCategories: List<CouponCategories>? = null
    @SerializedName("memberAssets")
    var memberAssets: List<UserMenuCategories>? = null
    @SerializedName("quickEntrance")
    var quickEntrance: List<UserMenuCategories>? = null

    /**
     * memberAssets and quickEntrance share the UserMenuCategories creator. Swapping their read or
     * write order would raise no error but would silently exchange the two lists.
     */
    constructor(parcel: Parcel) {
        cards = parcel.createTypedArrayList(CardInfo)
        couponCategories = parcel.createTypedArrayList(CouponCategories)
        memberAssets = parcel.createTypedArrayList(UserMenuCategories)
        quickEntrance = parcel.createTypedArrayList(UserMenuCategories)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(cards)
        parcel.writeTypedList(couponCategories)
        parcel.writeTypedList(memberAssets)
        parcel.writeTypedList(quickEntrance)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardList> {
        override fun createFromParcel(parcel: Parcel): CardList {
            return CardList(parcel)
        }

        override fun newArray(size: Int): Array<CardList?> {
            return arrayOfNulls(size)
        }
    }
}
