/*
 * Holds pay channels and order totals, filled from JSON by the SerializedName keys and passed
 * between Android components as a Parcelable. The init block reads fields in exactly the order
 * writeToParcel writes them. channelBrokeTip and extraInfo are never written, so they stay null
 * after unparceling.
 */
package com.elrotia.pay.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.elrotia.library.utils.StringUtil

class PaymentChannels(parcel: Parcel) : Parcelable {

    @SerializedName("channelInfos")
    var channelList: MutableList<ChannelInfo>? = ArrayList()

    @SerializedName("discountTotalAmount")
    var discountAmount: String? = ""

    @SerializedName("realTotalAmount")
    var realAmount: String? = ""
        get() = StringUtil.getFormatPrice(field)

    @SerializedName("channelBrokeTip")
    var channelBrokeTip: ChannelBrokeTip? = null

    @SerializedName("defaultSelectedChannel")
    var defaultSelectedChannel: MutableList<String>? = ArrayList()

    @SerializedName("extraInfo")
    var extraInfo: ExtraInfo? = null

    var lastChannel: String? = null

    /**
     * Runs after the field initializers, so both lists are already empty ArrayLists to fill; a
     * null amount string comes back as an empty string.
     */
    init {
        channelList?.let {
            parcel.readTypedList(it, ChannelInfo.CREATOR)
        }
        lastChannel = parcel.readString()
        discountAmount = parcel.readString() ?: ""
        realAmount = parcel.readString() ?: ""
        defaultSelectedChannel?.let {
            parcel.readStringList(it)
        }
    }

    companion object CREATOR : Parcelable.Creator<PaymentChannels> {
        override fun createFromParcel(parcel: Parcel): PaymentChannels {
            return PaymentChannels(parcel)
        }

        override fun newArray(size: Int): Array<PaymentChannels?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(channelList)
        parcel.writeString(lastChannel)
        parcel.writeString(discountAmount)
        parcel.writeString(realAmount)
        parcel.writeStringList(defaultSelectedChannel)
    }

    override fun describeContents(): Int {
        return 0
    }
}
