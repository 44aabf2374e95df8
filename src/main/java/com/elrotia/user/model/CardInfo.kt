/*
 * Holds one card or coupon entry parsed from JSON by Gson through its SerializedName keys, and
 * lets it pass between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order, each starting with the BaseInfo
 * part. CREATOR rebuilds instances through that constructor.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Extends BaseInfo, so its parcel data always begins with whatever BaseInfo writes. This class's
 * fields follow after that.
 */
class CardInfo : BaseInfo {

    @SerializedName("cardId")
    var cardId: String? = null                  // 卡ID
    @SerializedName("cardNo")
    var cardNo: String? = null                  // 卡号
    @SerializedName("title")
    var title:String? = ""
    @SerializedName("discount")
    var discount: Double = 1.0
    @SerializedName("couponType")
    var couponType: Int = -1
    @SerializedName("rightCardType")
    var rightCardType: Int = -1
    @SerializedName("filter")
    var filter: String? = ""
    @SerializedName("validPeriodText")
    var validPeriodText: String? = ""
    @SerializedName("rightCardUpgradeImage")
    var rightCardUpgradeImage: String? = ""
    @SerializedName("balanceText")
    var balanceText: String? = ""

    @SerializedName("mcCafeCardText")
    var mcCafeCardText: String? = null
    @SerializedName("accumulativePoints")
    var accumulativePoints: String? = null
    @SerializedName("availablePoints")
    var availablePoints: String? = null
    @SerializedName("pointToExpire")
    var pointToExpire: String? = null
    @SerializedName("pointToExpireText")
    var pointToExpireText: String? = null

    @SerializedName("leftDays")
    var leftDays: Int = 0
    @SerializedName("leftDaysText")
    var leftDaysText: String? = null
    @SerializedName("totalSavedMoney")
    var totalSavedMoney: Int = 0
    @SerializedName("jumpUrl")
    var jumpUrl: String? = null
    @SerializedName("cardType")
    var cardType: Int = 0
    @SerializedName("imageUrl")
    var imageUrl: String? = null // 卡iamge
    @SerializedName("cashCardJumpUrl")
    var cashCardJumpUrl: String? = null
    @SerializedName("coupons")
    var coupons: List<CouponInfo>? = null
    @SerializedName("todayLeftCountText")
    var todayLeftCountText: String? = null
    @SerializedName("todayLeftCount")
    var todayLeftCount: Int = 0
    @SerializedName("todayTotalCount")
    var todayTotalCount: Int = 0

    @SerializedName("couponId")
    var couponId: String? = null
    @SerializedName("couponCode")
    var couponCode: String? = null
    @SerializedName("promotionId")
    var promotionId: String? = null
    @SerializedName("cashCardType")
    var cashCardType: Int = 0
    @SerializedName("count")
    var count: Int = 0
    @SerializedName("quickRenewCard")
    var quickRenewCard: QuickRenewCard? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them, after super(parcel) has
     * consumed the BaseInfo part; reordering either side shifts every later value onto the wrong
     * field. Most strings map null to "", so a card written with imageUrl = null comes back with
     * imageUrl = "". pointToExpire, jumpUrl, filter and balanceText are the exceptions and can
     * come back null.
     */
    constructor(parcel: Parcel) : super(parcel) {
        cardType = parcel.readInt()
        imageUrl = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
        // createTypedArrayList returns null when writeTypedList was given a null list, so a
        // missing coupons list stays null after the round trip rather than becoming empty.
        coupons = parcel.createTypedArrayList(CouponInfo)
        todayLeftCountText = parcel.readString() ?: ""
        todayLeftCount = parcel.readInt()
        todayTotalCount = parcel.readInt()
        discount = parcel.readDouble()
        couponId = parcel.readString() ?: ""
        couponCode = parcel.readString() ?: ""
        promotionId = parcel.readString() ?: ""
        couponType = parcel.readInt()

        mcCafeCardText = parcel.readString() ?: ""
        accumulativePoints = parcel.readString() ?: ""
        availablePoints = parcel.readString() ?: ""
        pointToExpire = parcel.readString()
        pointToExpireText = parcel.readString() ?: ""
        cardId = parcel.readString() ?: ""
        cardNo = parcel.readString() ?: ""

        rightCardType = parcel.readInt()
        leftDays = parcel.readInt()
        leftDaysText = parcel.readString() ?: ""
        totalSavedMoney = parcel.readInt()
        jumpUrl = parcel.readString()
        filter = parcel.readString()
        cashCardType = parcel.readInt()
        count = parcel.readInt()
        balanceText = parcel.readString()
        // Passes QuickRenewCard's class loader so the nested Parcelable can be resolved; a null
        // written by writeParcelable reads back as null.
        quickRenewCard = parcel.readParcelable<QuickRenewCard>(QuickRenewCard::class.java.classLoader)
    }

    /**
     * Mirror of the Parcel constructor: base fields first, then this class's fields in the same
     * sequence. Any field added here must be read at the same position there, or every value after
     * it is read into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(cardType)
        parcel.writeString(imageUrl)
        parcel.writeString(title)
        parcel.writeTypedList(coupons)
        parcel.writeString(todayLeftCountText)
        parcel.writeInt(todayLeftCount)
        parcel.writeInt(todayTotalCount)
        parcel.writeDouble(discount)
        parcel.writeString(couponId)
        parcel.writeString(couponCode)
        parcel.writeString(promotionId)
        parcel.writeInt(couponType)

        parcel.writeString(mcCafeCardText)
        parcel.writeString(accumulativePoints)
        parcel.writeString(availablePoints)
        parcel.writeString(pointToExpire)
        parcel.writeString(pointToExpireText)
        parcel.writeString(cardId)
        parcel.writeString(cardNo)

        parcel.writeInt(rightCardType)
        parcel.writeInt(leftDays)
        parcel.writeString(leftDaysText)
        parcel.writeInt(totalSavedMoney)
        parcel.writeString(jumpUrl)
        parcel.writeString(filter)
        parcel.writeInt(cashCardType)
        parcel.writeInt(count)
        parcel.writeString(balanceText)
        parcel.writeParcelable(quickRenewCard, flags)
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android Parcel machinery finds it as the creator; createFromParcel
     * simply delegates to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<CardInfo> {
        override fun createFromParcel(parcel: Parcel): CardInfo {
            return CardInfo(parcel)
        }

        /**
         * Returns an array of nulls of the requested length for the framework to fill.
         */
        override fun newArray(size: Int): Array<CardInfo?> {
            return arrayOfNulls(size)
        }
    }
}
