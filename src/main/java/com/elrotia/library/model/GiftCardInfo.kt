/*
 * Describes one gift card, filled by Gson from the keys in @SerializedName and passed between
 * Android components as a Parcelable. Its three date properties turn every hyphen into a dot when
 * read. The init block and writeToParcel must handle the ten fields in the same order. CREATOR
 * rebuilds instances through the parcel constructor.
 */
package com.elrotia.library.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 卡信息
 */
class GiftCardInfo(parcel: Parcel) : Parcelable {
    /**
     * 激活日期
     */
    @SerializedName("activeDate")
    var activeDate: String? = null
        get() = field?.replace("-",".")

    /**
     * 余额
     */
    @SerializedName("cardRemainAmount")
    var balance:Int = 0

    /**
     * 卡号
     */
    @SerializedName("cardNo")
    var cardNo: String? = null

    /**
     * 售卖日期
     */
    @SerializedName("openDay")
    var saleDate: String? = null
        get() = field?.replace("-",".")

    /**
     * 卡状态
     */
    @SerializedName("cardStatus")
    var status: String? = null

    /**
     * 失效日
     */
    @SerializedName("effectiveDate")
    var effectiveDate: String? = null
        get() = field?.replace("-",".")

    /**
     * Management fee, kept as text exactly as received under the managementExpense key.
     */
    @SerializedName("managementExpense")
    var fee: String? = null

    /**
     * 是否足够支付
     */
    @SerializedName("adequate")
    var adequate:Boolean = false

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

    /**
     * Reads the ten values in exactly the order writeToParcel writes them; a Parcel has no field
     * names, so adding or reordering a field means changing both places.
     */
    init {
        activeDate =  parcel.readString()
        balance = parcel.readInt()
        cardNo = parcel.readString()
        saleDate = parcel.readString()
        status = parcel.readString()
        effectiveDate = parcel.readString()
        fee = parcel.readString()
        // The boolean travels as an int, and only 1 reads back as true.
        adequate = parcel.readInt()==1
        responseCode = parcel.readString()
        responseMsg = parcel.readString()
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // activeDate, saleDate and effectiveDate are read through their getters, so the parcel
        // already carries the dotted form and reading it back changes nothing further.
        parcel.writeString(activeDate)
        parcel.writeInt(balance)
        parcel.writeString(cardNo)
        parcel.writeString(saleDate)
        parcel.writeString(status)
        parcel.writeString(effectiveDate)
        parcel.writeString(fee)
        parcel.writeInt(if (adequate) 1 else 0)
        parcel.writeString(responseCode)
        parcel.writeString(responseMsg)
    }
    override fun describeContents(): Int {
        return 0
    }
    /**
     * Named CREATOR so the Android Parcelable machinery can find it; createFromParcel only
     * delegates to the parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<GiftCardInfo> {
        override fun createFromParcel(parcel: Parcel): GiftCardInfo {
            return GiftCardInfo(parcel)
        }
        override fun newArray(size: Int): Array<GiftCardInfo?> {
            return arrayOfNulls(size)
        }
    }
}
