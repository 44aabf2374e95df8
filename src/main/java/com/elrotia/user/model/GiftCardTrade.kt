/*
 * Models one trade record that Gson fills through the @SerializedName keys and that travels
 * between Android components as a Parcelable built on GiftCardResponse. The parcel constructor
 * reads the five fields in exactly the order writeToParcel writes them, and CREATOR rebuilds
 * instances from a parcel.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.elrotia.library.model.GiftCardResponse

open class GiftCardTrade : GiftCardResponse {

    @SerializedName("cardNo")
    var cardNo: String? = null

    @SerializedName("transactionTime")
    var tranTime: String? = null
        get() = field?.replace("-", ".")

    @SerializedName("transactionDesc")
    var tranDesc: String? = null

    @SerializedName("transactionCode")
    var tranCode: String? = null

    @SerializedName("transactionAmount")
    var amount: Int = 0


    /**
     * Reads must follow writeToParcel's order exactly, Int first and then the four strings;
     * reordering either side shifts every following value.
     */
    constructor(parcel: Parcel) : super(parcel) {
        amount = parcel.readInt()
        cardNo = parcel.readString()
        tranCode = parcel.readString()
        tranTime = parcel.readString()
        tranDesc = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(amount)
        parcel.writeString(cardNo)
        parcel.writeString(tranCode)
        parcel.writeString(tranTime)
        parcel.writeString(tranDesc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GiftCardTrade> {
        override fun createFromParcel(parcel: Parcel): GiftCardTrade {
            return GiftCardTrade(parcel)
        }

        override fun newArray(size: Int): Array<GiftCardTrade?> {
            return arrayOfNulls(size)
        }
    }

}
