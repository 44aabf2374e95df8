/*
 * Holds the text, link and button state for a recharge entry and passes them between components as
 * a Parcelable, writing six values that the Parcel constructor reads back in the same order.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable

class QuickRenewCard : Parcelable {

    //区间充值入口标语描述
    var phraseText: String? = null
    //累计节省dialog
    var savingAmount: String? = null
    //circulate跳转
    var jumpUrlApp: String? = null
    //入口文案
    var buttonText: String? = null
    // 入口按钮Tip文案
    var buttonTip: String? = null
    // 按钮状态 false:不可用 true:可用
    var buttonEnable = false

    /**
     * Reads buttonText before jumpUrlApp, matching writeToParcel rather than the field order;
     * buttonEnable is stored as an int, so only 1 reads as true.
     */
    constructor(parcel: Parcel) {
        phraseText = parcel.readString()
        savingAmount = parcel.readString()
        buttonText = parcel.readString()
        jumpUrlApp = parcel.readString()
        buttonTip = parcel.readString()
        buttonEnable = parcel.readInt() == 1
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phraseText)
        parcel.writeString(savingAmount)
        parcel.writeString(buttonText)
        parcel.writeString(jumpUrlApp)
        parcel.writeString(buttonTip)
        // Writes 1 for true and 0 for false.
        parcel.writeInt(if (buttonEnable) 1 else 0)
    }
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QuickRenewCard> {
        override fun createFromParcel(parcel: Parcel): QuickRenewCard {
            return QuickRenewCard(parcel)
        }

        override fun newArray(size: Int): Array<QuickRenewCard?> {
            return arrayOfNulls(size)
        }
    }

}
