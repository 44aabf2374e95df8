/*
 * Describes one payment channel, which is read from JSON through Gson field names and passed
 * between Android components as a Parcelable. Only code, name, icon, discount and unionSdkBankCode
 * travel through the Parcel, and the init block reads them in the same order that writeToParcel
 * writes them. The nested ChannelTip follows the same pattern with its own three strings, but
 * ChannelInfo never writes its channelTip into the Parcel.
 */
package com.elrotia.pay.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The only constructor takes a Parcel. Property initializers run first, then init overwrites the
 * five parcelled fields, so every other field comes back at its default (pwStatus 1, status 0,
 * channelTip null).
 */
class ChannelInfo(parcel: Parcel) : Parcelable {
    @SerializedName("code")
    var code: String? = ""               // 渠道code
    @SerializedName("name")
    var name: String? = ""               // 渠道名称
    var icon: String? = null             // 渠道图片
    var balance: String? = null           // 渠道余额
    @SerializedName("freePayName")
    var pwName: String? = ""             // 支付时免密名称
    @SerializedName("freePayStatus")
    var pwStatus: Int? = 1              // 是否可开通无密支付
    @SerializedName("payDiscountDetail")
    var discount: String? = ""           // 使用后，支付优惠详情
    @SerializedName("payDiscountH5")
    var discountUrl: String? = ""        // 使用后，支付优惠外链
    @SerializedName("payDiscountTitle")
    var discountTitle: String? = ""      // 使用后，支付优惠标题
    @SerializedName("enterpriseName")
    var enterpriseName: String? = ""      // 店铺名称
    @SerializedName("channelTip")
    var channelTip: ChannelTip? = null      // 渠道提示
    var status = 0                // 使用状态
    var unionSdkBankCode: String? = null   // unionPay 渠道

    init {
        // Each null read becomes "", so a null icon or bank code that was written out is restored
        // as "" rather than null.
        code = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        icon = parcel.readString() ?: ""
        discount = parcel.readString() ?: ""
        unionSdkBankCode = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeString(discount)
        parcel.writeString(unionSdkBankCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that the Parcelable machinery finds it as the class's static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<ChannelInfo> {
        override fun createFromParcel(parcel: Parcel): ChannelInfo {
            return ChannelInfo(parcel)
        }

        override fun newArray(size: Int): Array<ChannelInfo?> {
            return arrayOfNulls(size)
        }
    }

    // 支付渠道提示
    class ChannelTip(parcel: Parcel) : Parcelable {

        @SerializedName("text")
        var text: String? = ""
        @SerializedName("image")
        var image: String? = ""
        @SerializedName("highlightText")
        var highlightText: String? = ""

        init {
            // The read order highlightText, image, text differs from the declaration order but
            // must match writeToParcel below.
            highlightText = parcel.readString() ?: ""
            image = parcel.readString() ?: ""
            text = parcel.readString() ?: ""
        }

        override fun writeToParcel(parcel: Parcel?, flags: Int) {
            // A null Parcel leaves nothing written.
            if (parcel != null) {
                parcel.writeString(highlightText)
                parcel.writeString(image)
                parcel.writeString(text)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ChannelTip> {
            override fun createFromParcel(parcel: Parcel): ChannelTip {
                return ChannelTip(parcel)
            }

            override fun newArray(size: Int): Array<ChannelTip?> {
                return arrayOfNulls(size)
            }
        }
    }

}
