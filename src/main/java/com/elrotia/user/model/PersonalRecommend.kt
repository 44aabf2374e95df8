/*
 * Carries the product-recommendation switch and its rule link from JSON via Gson and across
 * components as a Parcelable, writing guessFlag then ruleUrl and reading them back in that order.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class PersonalRecommend : Parcelable {

    /**
     * 产品推荐开关
     * 0：不开启推荐产品功能
     * 1：开启推荐产品功能
     */
    @SerializedName("guessFlag")
    var guessFlag: String? = null

    /**
     * 推荐图标旁边小问号提示文案
    */
    @SerializedName("ruleUrl")
    var ruleUrl: String? = null

    /**
     * Leaves both fields null; the Parcel constructor calls it before reading.
     */
    constructor()

    constructor(parcel: Parcel) : this() {
        guessFlag = parcel.readString()
        ruleUrl = parcel.readString()
    }

    /**
     * A null Parcel makes both writes no-ops instead of throwing.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(guessFlag)
        parcel?.writeString(ruleUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PersonalRecommend> {
        override fun createFromParcel(parcel: Parcel): PersonalRecommend {
            return PersonalRecommend(parcel)
        }

        override fun newArray(size: Int): Array<PersonalRecommend?> {
            return arrayOfNulls(size)
        }
    }

}
