/*
 * Extends the gift card response with a list of cards. When parcelled, the parent's code and
 * message come first, followed by the list, which is written through GiftCardInfo's own Parcelable
 * code.
 */
package com.elrotia.library.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class GiftCardInfoList :GiftCardResponse {
    /**
     * Builds a response carrying cardList; the parent's default leaves responseMsg null.
     */
    constructor(cardList: List<GiftCardInfo>?, responseCode: String):super(responseCode){
        this.cardList = cardList
    }
    /**
     * 卡列表
     */
    @SerializedName("cardList")
    var cardList:List<GiftCardInfo>? = null

    constructor(parcel: Parcel) : super(parcel) {
        // createTypedArrayList rebuilds each element with GiftCardInfo.CREATOR, and it must run
        // after super(parcel) so the read position lines up.
        cardList = parcel.createTypedArrayList(GiftCardInfo.CREATOR)
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // the parent's fields come first, matching the order read by super(parcel)
        super.writeToParcel(parcel, flags)
        parcel.writeTypedList(cardList)
    }
    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<GiftCardInfoList> {
        override fun createFromParcel(parcel: Parcel): GiftCardInfoList {
            return GiftCardInfoList(parcel)
        }
        override fun newArray(size: Int): Array<GiftCardInfoList?> {
            return arrayOfNulls(size)
        }
    }
}
