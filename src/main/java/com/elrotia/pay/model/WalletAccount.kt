/*
 * Holds a user's wallet account state, balance, limits and status flags, filled from JSON and
 * passed as a Parcelable. The no-argument constructor leaves fields at their defaults. The parcel
 * constructor reads them in the same order that writeToParcel writes them.
 */
package com.elrotia.pay.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class WalletAccount() : Parcelable {

    @SerializedName("accStatus")
    var accStatus: String? = null

    @SerializedName("acctNo")
    var acctNo: String? = null

    @SerializedName("authLimit")//小额免密额度上限
    var authLimit: String? = null

    @SerializedName("balance")//余额
    var balance: String? = null

    /**
     * This is a plain Int, so a missing JSON value leaves 0, and the parcel carries the value
     * unchanged.
     */
    @SerializedName("isMwallet")
    var isMwallet: Int = 0

    @SerializedName("mobile")//用户手机号
    var mobile: String? = null

    @SerializedName("secretFreeStatus")
    var secretFreeStatus: String? = null

    @SerializedName("secretStatus")//免密支付
    var secretStatus: String? = null

    @SerializedName("userId")   //用户id
    var userId: String? = null

    @SerializedName("rechargeLink")
    var rechargeLink: Int? = 0


    /**
     * Reads the two Ints with readInt at the same positions where writeToParcel used writeInt; any
     * other order misaligns all later fields.
     */
    constructor(parcel: Parcel) : this() {
        accStatus = parcel.readString()
        acctNo = parcel.readString()
        authLimit = parcel.readString()
        balance = parcel.readString()
        isMwallet = parcel.readInt()
        mobile = parcel.readString()
        secretFreeStatus = parcel.readString()
        secretStatus = parcel.readString()
        userId = parcel.readString()
        rechargeLink = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accStatus)
        parcel.writeString(acctNo)
        parcel.writeString(authLimit)
        parcel.writeString(balance)
        parcel.writeInt(isMwallet)
        parcel.writeString(mobile)
        parcel.writeString(secretFreeStatus)
        parcel.writeString(secretStatus)
        parcel.writeString(userId)
        parcel.writeInt(rechargeLink ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WalletAccount> {
        override fun createFromParcel(parcel: Parcel): WalletAccount {
            return WalletAccount(parcel)
        }

        override fun newArray(size: Int): Array<WalletAccount?> {
            return arrayOfNulls(size)
        }
    }
}
