/*
 * Holds a coupon pack with the images, texts and rule link for its pop-up, and carries it across
 * Android Parcels. The parcel constructor reads fields in the same order that writeToParcel writes
 * them, which differs from the declaration order. The CREATOR companion routes platform
 * unparceling into that constructor.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable

class CollectCouponListInfo() : Parcelable {
    var coupons: List<CouponInfo>? = null          // 优惠券列表
    var actionType: Int = 0
    var total: String? = null // 一键领取券包提示内容
    var totalText: String? = null // 一键领券


    var activityId: String? = null      //  活动id
    var fireworksImg: String? = null            // 烟火图片
    var gifImg: String? = null                  // gif图片
    var lightImg: String? = null                   // 主标题弹窗图片
    var popBackImg: String? = null                   // 弹窗的背景图
    var titleAtmosphereImg: String? = null                   // 主标题弹窗标题图片
    var titleImg: String? = null                   // 主标题弹窗标题图片
    var blindBoxImg: String? = null            //  盲盒图片
    var ruleUrl: String? = null                //  规则链接
    var titleSubText: String? = null                //  开启盲盒前文案
    var buttonText: String? = null                //  按钮文案

    var ruleText: String? = null                //  自定义文案

    /**
     * This default holds only for objects built with the no-arg constructor; the parcel
     * constructor replaces it with the written value.
     */
    var gifBurningTime: Int = 1500                // gif播放完整一次需要的时间:毫秒

    /**
     * Each read must match the type and position of its write in writeToParcel; a new field must
     * go into the same slot in both, or every later value shifts.
     */
    constructor(parcel: Parcel) : this() {
        actionType = parcel.readInt()
        activityId = parcel.readString()
        fireworksImg = parcel.readString()
        gifImg = parcel.readString()
        lightImg = parcel.readString()
        popBackImg = parcel.readString()
        titleAtmosphereImg = parcel.readString()
        titleImg = parcel.readString()
        blindBoxImg = parcel.readString()
        ruleUrl = parcel.readString()
        titleSubText = parcel.readString()
        gifBurningTime = parcel.readInt()
        buttonText = parcel.readString()
        ruleText = parcel.readString()
        total = parcel.readString()
        totalText = parcel.readString()
        // The list is read as a raw ArrayList, using CouponInfo's class loader to rebuild its
        // elements; a list written as null comes back null.
        @Suppress("UNCHECKED_CAST")
        coupons = parcel.readArrayList(CouponInfo::class.java.classLoader) as List<CouponInfo>?
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(actionType)
        dest.writeString(activityId)
        dest.writeString(fireworksImg)
        dest.writeString(gifImg)
        dest.writeString(lightImg)
        dest.writeString(popBackImg)
        dest.writeString(titleAtmosphereImg)
        dest.writeString(titleImg)
        dest.writeString(blindBoxImg)
        dest.writeString(ruleUrl)
        dest.writeString(titleSubText)
        // gifBurningTime is written between titleSubText and buttonText, not next to the images,
        // to match the read order.
        dest.writeInt(gifBurningTime)
        dest.writeString(buttonText)
        dest.writeString(ruleText)
        dest.writeString(total)
        dest.writeString(totalText)
        dest.writeList(coupons)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CollectCouponListInfo> {
        override fun createFromParcel(parcel: Parcel): CollectCouponListInfo {
            return CollectCouponListInfo(parcel)
        }

        override fun newArray(size: Int): Array<CollectCouponListInfo?> {
            return arrayOfNulls(size)
        }
    }
}
