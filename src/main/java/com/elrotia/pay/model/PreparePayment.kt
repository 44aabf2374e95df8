/*
 * Holds a prepared payment's ids, channel pay data and response fields, mapped from JSON by
 * SerializedName and moved between components as a Parcelable. The init block replaces each
 * field's initial value with what it reads from the parcel, so its read order must match the write
 * order of writeToParcel field for field.
 */
package com.elrotia.pay.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PreparePayment(parcel: Parcel) : Parcelable {
    @SerializedName("orderId")
    var orderId: String? = ""
    @SerializedName("payId")
    var payId: String? = ""
    @SerializedName("channelPayData")
    var channelPayData: String? = ""
    @SerializedName("payStatus")
    var payStatus: String? = ""
    @SerializedName("responseCode")
    var responseCode: String? = ""
    @SerializedName("responseMsg")
    var responseMsg: String? = ""
    @SerializedName("responseTime")
    var responseTime: String? = ""
    @SerializedName("payInstructionId")
    var payInstructionId: String? = ""
    @SerializedName("channelPayDestination")
    var channelPayDestination: String? = ""
    @SerializedName("appReserved")
    var appReserved: String? = null
    @SerializedName("channelPayTransactionId")
    var channelPayTransactionId: String? = null

    /**
     * Static creator the Android framework uses to rebuild single instances and arrays from a
     * parcel.
     */
    companion object CREATOR : Parcelable.Creator<PreparePayment> {
        override fun createFromParcel(parcel: Parcel): PreparePayment {
            return PreparePayment(parcel)
        }

        override fun newArray(size: Int): Array<PreparePayment?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null read becomes an empty string for every field except appReserved and
     * channelPayTransactionId, which keep null; for example, a payId written as null is read back
     * as an empty string.
     */
    init {
        appReserved = parcel.readString()
        orderId = parcel.readString() ?: ""
        payId = parcel.readString() ?: ""
        channelPayTransactionId = parcel.readString()
        channelPayData = parcel.readString() ?: ""
        payStatus = parcel.readString() ?: ""
        responseCode = parcel.readString() ?: ""
        responseMsg = parcel.readString() ?: ""
        responseTime = parcel.readString() ?: ""
        payInstructionId = parcel.readString() ?: ""
        channelPayDestination = parcel.readString() ?: ""
    }

    /**
     * Swapping any two writes here without swapping the matching reads would shift every later
     * string into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appReserved)
        parcel.writeString(orderId )
        parcel.writeString(payId)
        parcel.writeString(channelPayTransactionId)
        parcel.writeString(channelPayData)
        parcel.writeString(payStatus)
        parcel.writeString(responseCode)
        parcel.writeString(responseMsg)
        parcel.writeString(responseTime)
        parcel.writeString(payInstructionId)
        parcel.writeString(channelPayDestination)
    }

    override fun describeContents(): Int {
        return 0
    }
}
