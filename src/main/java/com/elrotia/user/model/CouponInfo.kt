/*
 * Holds one coupon as Gson fills it from the JSON keys named in @SerializedName, plus screen state
 * such as selection and expansion flags, and passes it between Android components as a Parcelable.
 * The Parcel constructor lets BaseInfo read its share first, then reads this class's fields.
 * writeToParcel lets BaseInfo write first, then writes the same fields in the same order, so the
 * two lists must change together. Fields in neither list, such as denomination, discountInfo and
 * supportReservation, return at their defaults after a round trip. The extension isEcsCoupon
 * counts only supportReservation == 1 as supporting reservation.
 */
package com.elrotia.user.model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

class CouponInfo : BaseInfo {
    /**
     * BigDecimal keeps the face value exact, but the value is not written to the Parcel.
     */
    @SerializedName("denomination")
    var denomination: BigDecimal? = null

    @SerializedName("btnText")
    var btnText: String? = ""

    @SerializedName("instructions")
    var instructions: InstructionInfo? = null

    @SerializedName("beType")
    var beType = -1

    @SerializedName("code")
    var code: String? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("title")
    var title: String? = ""

    @SerializedName("image")
    var image: String? = null

    @SerializedName("isAllTradeTime")
    var isAllTradeTime = 0

    /**
     * Filled from the JSON key subscriptPath, so the Kotlin name does not match the wire name.
     */
    @SerializedName("subscriptPath")
    var promotionImage: String? = null

    @SerializedName("bubble")
    var bubble: String? = null

    @SerializedName("shareThemeId")
    var shareThemeId: String? = null

    @SerializedName("subtitle")
    var subtitle: String? = null

    @SerializedName("totalCount")
    var totalCount = 0

    @SerializedName("tradeStartDate")
    var tradeStartDate: String? = ""

    @SerializedName("tradeEndDate")
    var tradeEndDate: String? = ""

    @SerializedName("tradeTimePeriods")
    var tradeTimePeriods: List<CouponTradeTime>? = null

    @SerializedName("weekdays")
    var weekdays: Array<String>? = null

    @SerializedName("isGiveAway")
    var isGiveAway: Int? = null

    @SerializedName("tags")
    var tags: MutableList<CouponTag>? = null

    @SerializedName("promotionId")
    var promotionId: String? = null

    @SerializedName("showType")
    var showType = 0

    @SerializedName("isPrepaid")
    var isPrepaid = 0

    @SerializedName("channelIconUrls")
    var channelIconUrls: Array<String>? = null

    @SerializedName("limitChannelsText")
    var limitChannelsText: String? = null

    @SerializedName("disableBtnText")
    var disableBtnText: String? = null

    @SerializedName("countText")
    var countText: String? = null

    var parentBubble: String? = null

    @SerializedName("countTextBinds")
    var countTextBinds: List<String>? = null
    @SerializedName("discountInfo")
    var discountInfo: DiscountInfo? = null

    var isExposed = false

    var isShow = false
    var isTop = false
    var isExpanded = false

    var isGiveSelected = false

    var counts = 0

    //预约券
    var supportReservation: Int? = null
    var jumpUseScenes: ArrayList<String>? = null

    @SerializedName("reducePrice")
    var reducePrice: String? = null

    @SerializedName("reducePriceText")
    var reducePriceText: String? = null

    @SerializedName("bigImage")
    var bigImage: String? = null

    @SerializedName("orderTypes")
    var orderTypes: IntArray? = null

    @SerializedName("beTypes")
    var beTypes: IntArray? = null

    @SerializedName("channelText")
    var channelText: String? = ""

    @SerializedName("channelImage")
    var channelImage: String? = ""

    @SerializedName("receiveTime")
    var receiveTime: String? = null

    @SerializedName("receivedDays")
    var receivedDays: String? = null

    @SerializedName("receivedDaysMsg")
    var receivedDaysMsg: String? = null

    //优惠券详情优惠信息
    @SerializedName("isCanGive")
    var isCanGive = -1

    @SerializedName("datetimeText")
    var datetimeText: String? = null

    @SerializedName("cornerText")
    var cornerText: String? = null

    @SerializedName("getable")
    var getable = 0

    @SerializedName("bindBackImg")
    var bindBackImg: String? = null

    @SerializedName("bindButtonGif")
    var bindButtonGif: String? = null

    @SerializedName("couponBackImg")
    var couponBackImg: String? = null

    /** 分配优惠券相关 */
    /**
     * 是否可以选中  true 可以选择 false 不可选
     */
    var isAvailableTop: Boolean = false
    var isAvailableBottom: Boolean = false
    var isBottom: Boolean = false
    var groupTitle: String? = null  //分配券分组标题
    var groupType: String? = null //分组类型 5:可用 6:不可用
    var saveAmountTip: String? = null //节省金额提示
    var endTimeTip: String? = null //可用至某月某日提示
    var buttonText: String? = null //查看分配单提示
    var cardImageUrl: String? = null  //大图
    var cardImageThumbUrl: String? = null //小图
    var rightCardType: Int? = null //11:甄选券
    var rightCardNo: String? = null //右卡号
    var tipColor: String? = null //置灰色卡蒙层
    var total: Int? = null //数量
    /**
     * Starts at -1 rather than null, so a null check alone does not tell whether a source was set.
     */
    var pageSource: Int? = -1 //来源优惠活动

    var useStatus = 0
    var unusableReason: String? = null
    /**
     * Reads must follow writeToParcel one for one after BaseInfo's part. Swapping two reads, such
     * as beType and code, would read an int where a string sits and shift every later field.
     */
    constructor(source: Parcel) : super(source) {
        beType = source.readInt()
        code = source.readString()
        btnText = source.readString()
        // orEmpty turns a null string into an empty one. After a round trip, id, title,
        // tradeStartDate, tradeEndDate and promotionId are never null, while code, image and the
        // other strings can still be null.
        id = source.readString().orEmpty()
        image = source.readString()
        isAllTradeTime = source.readInt()
        promotionImage = source.readString()
        subtitle = source.readString()
        title = source.readString().orEmpty()
        totalCount = source.readInt()
        tradeStartDate = source.readString().orEmpty()
        tradeEndDate = source.readString().orEmpty()
        // createTypedArrayList returns null when writeTypedList wrote a null list. Otherwise it
        // builds a new list through each element's CREATOR.
        tradeTimePeriods = source.createTypedArrayList(CouponTradeTime.CREATOR)
        weekdays = source.createStringArray()
        tags = source.createTypedArrayList(CouponTag.CREATOR)
        promotionId = source.readString().orEmpty()
        showType = source.readInt()
        isPrepaid = source.readInt()
        channelIconUrls = source.createStringArray()
        limitChannelsText = source.readString()
        disableBtnText = source.readString()
        // readBoolean exists only from API 29. writeToParcel uses the same check, so on any one
        // device reads and writes stay aligned. Below Q the five flags are neither written nor
        // read and stay false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isExposed = source.readBoolean()
            isShow = source.readBoolean()
            isTop = source.readBoolean()
            isExpanded = source.readBoolean()
            isGiveSelected = source.readBoolean()
        }
        counts = source.readInt()
        isCanGive = source.readInt()
        reducePrice = source.readString()
        reducePriceText = source.readString()
        // A null array written by writeIntArray comes back as null here, not as an empty array.
        orderTypes = source.createIntArray()
        beTypes = source.createIntArray()
        datetimeText = source.readString()
        cornerText = source.readString()
        getable = source.readInt()
        bindBackImg = source.readString()
        bindButtonGif = source.readString()
        couponBackImg = source.readString()
        useStatus = source.readInt()
        unusableReason = source.readString()
    }

    /**
     * No file descriptors are flattened, so no flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * BaseInfo must write first, because the Parcel constructor calls super(source) before reading
     * any field here.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(beType)
        dest.writeString(code)
        dest.writeString(btnText)
        dest.writeString(id)
        dest.writeString(image)
        dest.writeInt(isAllTradeTime)
        dest.writeString(promotionImage)
        dest.writeString(subtitle)
        dest.writeString(title)
        dest.writeInt(totalCount)
        dest.writeString(tradeStartDate)
        dest.writeString(tradeEndDate)
        // writeTypedList stores a null list as a marker, and createTypedArrayList turns that
        // marker back into null.
        dest.writeTypedList(tradeTimePeriods)
        dest.writeStringArray(weekdays)
        dest.writeTypedList(tags)
        dest.writeString(promotionId)
        dest.writeInt(showType)
        dest.writeInt(isPrepaid)
        dest.writeStringArray(channelIconUrls)
        dest.writeString(limitChannelsText)
        dest.writeString(disableBtnText)
        // This must mirror the check in the constructor exactly. Otherwise the five booleans would
        // be written but not read, or the reverse, and every later field would be misread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(isExposed)
            dest.writeBoolean(isShow)
            dest.writeBoolean(isTop)
            dest.writeBoolean(isExpanded)
            dest.writeBoolean(isGiveSelected)
        }
        dest.writeInt(counts)
        dest.writeInt(isCanGive)
        dest.writeString(reducePrice)
        dest.writeString(reducePriceText)
        dest.writeIntArray(orderTypes)
        dest.writeIntArray(beTypes)
        dest.writeString(datetimeText)
        dest.writeString(cornerText)
        dest.writeInt(getable)
        dest.writeString(bindBackImg)
        dest.writeString(bindButtonGif)
        dest.writeString(couponBackImg)
        dest.writeInt(useStatus)
        dest.writeString(unusableReason)
    }

    /**
     * The Parcelable framework looks up a static field named CREATOR, and naming the companion
     * object CREATOR produces that field.
     */
    companion object CREATOR : Parcelable.Creator<CouponInfo> {
        override fun createFromParcel(parcel: Parcel): CouponInfo {
            return CouponInfo(parcel)
        }

        /**
         * The array only holds slots. The framework fills it with instances from createFromParcel.
         */
        override fun newArray(size: Int): Array<CouponInfo?> {
            return arrayOfNulls(size)
        }
    }

}
