/*
 * Wraps a nullable list of GiftCardTrade records, filled by Gson from the "tradeList" key, and
 * makes it Parcelable: the list is written with writeTypedList and rebuilt element by element
 * through GiftCardTrade.CREATOR.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.elrotia.library.model.GiftCardResponse

class GiftCardTradeList : GiftCardResponse {

    @SerializedName("tradeList")
    var tradeList: List<GiftCardTrade>? = null

    constructor(parcel: Parcel) : super(parcel) {
        // A null list is written as a -1 count, which createTypedArrayList turns back into null.
        tradeList = parcel.createTypedArrayList(GiftCardTrade.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(tradeList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GiftCardTradeList> {
        override fun createFromParcel(parcel: Parcel): GiftCardTradeList {
            return GiftCardTradeList(parcel)
        }

        override fun newArray(size: Int): Array<GiftCardTradeList?> {
            return arrayOfNulls(size)
        }
    }

}
