/*
 * Carries the login verification request: login token, device info id, login type and verify id.
 * The fields go to the server through their Gson names and can travel between components as a
 * Parcelable. Parceling writes and reads these four fields in one fixed order.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UVerificationInput : BaseLoginInput, Parcelable {
    /**
     * 登錄token
     */
    @SerializedName("loginToken")
    var loginToken: String? = null

    /**
     * 設備信息id
     */
    @SerializedName("deviceInfoId")
    var deviceInfoId: String? = null

    @SerializedName("loginType")
    var loginType = 2

    @SerializedName("verifyId")
    var verifyId: String? = null

    /**
     * Reads fields in the same order writeToParcel writes them. String fields may come back null.
     */
    constructor(parcel: Parcel) : super() {
        loginToken = parcel.readString()
        deviceInfoId = parcel.readString()
        loginType = parcel.readInt()
        verifyId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(loginToken)
        parcel.writeString(deviceInfoId)
        parcel.writeInt(loginType)
        parcel.writeString(verifyId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null verifyId is stored as an empty string, so it is also parceled and serialized as an
     * empty string rather than null.
     */
    constructor(loginToken: String, deviceInfoId: String, verifyId: String?,loginType: Int) : super() {
        this.loginToken = loginToken
        this.deviceInfoId = deviceInfoId
        this.verifyId = verifyId ?: ""
        this.loginType = loginType
    }

    /**
     * The platform uses this creator to rebuild instances and arrays from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<UVerificationInput> {
        override fun createFromParcel(parcel: Parcel): UVerificationInput {
            return UVerificationInput(parcel)
        }

        override fun newArray(size: Int): Array<UVerificationInput?> {
            return arrayOfNulls(size)
        }
    }
}
