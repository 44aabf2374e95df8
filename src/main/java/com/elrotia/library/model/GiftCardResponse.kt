/*
 * Base gift card reply holding a response code and message, filled by Gson from the
 * @SerializedName keys. The class is open so subclasses such as GiftCardInfoList can append their
 * own data after it in the parcel.
 */
package com.elrotia.library.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

open class GiftCardResponse :Parcelable{
    /**
     * 返回码
     */
    @SerializedName("responseCode")
    var responseCode: String? = null

    /**
     * 返回信息
     */
    @SerializedName("responseMsg")
    var responseMsg: String? = null

    var cardBindUrl:String? = null
    var cardTermUrl:String? = null

    /**
     * responseMsg defaults to null, so callers may pass only a code.
     */
    constructor(responseCode: String, responseMsg:String? = null) {
        this.responseCode = responseCode
        this.responseMsg = responseMsg
    }
    /**
     * Reads responseCode and then responseMsg, the order writeToParcel writes them; subclasses
     * call this before reading their own data.
     */
    constructor(parcel: Parcel) {
        responseCode = parcel.readString()
        responseMsg = parcel.readString()
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(responseCode)
        parcel.writeString(responseMsg)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds a plain GiftCardResponse; GiftCardInfoList declares its own CREATOR for the
     * subclass.
     */
    companion object CREATOR : Parcelable.Creator<GiftCardResponse> {
        override fun createFromParcel(parcel: Parcel): GiftCardResponse {
            return GiftCardResponse(parcel)
        }

        override fun newArray(size: Int): Array<GiftCardResponse?> {
            return arrayOfNulls(size)
        }
    }


}
