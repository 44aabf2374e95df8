/*
 * Holds the active card, inactive cards and a days-left text, mapped from JSON by Gson and passed
 * between components as a Parcelable. The parcel constructor reads fields in the order
 * writeToParcel writes them, so both change together.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class CardDetailInfo : Parcelable {


    @SerializedName("rightCard")
    var activeCard: CardInfo?              = null
    @SerializedName("inactiveRightCards")
    var inactiveCards: List<CardInfo>?      = null
    @SerializedName("maxLeftDaysText")
    var maxLeftDays:String?                 = null

    constructor(parcel: Parcel) {
        activeCard = parcel.readParcelable(CardInfo::class.java.classLoader)
        // Pairs with writeTypedList through CardInfo.CREATOR; a null list is written as a marker
        // and read back as null.
        inactiveCards = parcel.createTypedArrayList(CardInfo.CREATOR)
        maxLeftDays = parcel.readString()

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(activeCard, flags)
        parcel.writeTypedList(inactiveCards)
        parcel.writeString(maxLeftDays)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardDetailInfo> {
        override fun createFromParcel(parcel: Parcel): CardDetailInfo {
            return CardDetailInfo(parcel)
        }

        override fun newArray(size: Int): Array<CardDetailInfo?> {
            return arrayOfNulls(size)
        }
    }

}
