/*
 * Holds public red-packet coupons split into normal and recharge lists, each with its own icon
 * URL. The nested coupon type is Parcelable. Its CREATOR rebuilds a coupon through the Parcel
 * constructor, which passes the parcel to BaseInfo before this class reads its own fields.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

class RedPacketPublicCouponModel: Serializable {

    var couponsImageUrl: String? = null // 正常券Icon
    var reChargeCouponsImageUrl: String? = null // 充值券Icon

    var coupons: List<RedPacketPublicCouponModel.CouponModel>? = null // 正常券列表
    var reChargeCoupons: List<RedPacketPublicCouponModel.CouponModel>? = null // 充值券列表

    class CouponModel(parcel: Parcel) : BaseInfo(parcel), Parcelable {

        var id: String? = null //券id
        var count: Int = 0        //券数量
        var title: String? = null //券标题
        var image: String? = null //券图片
        var bigImage: String? = null //券大图
        @SerializedName("tags")
        var tags: List<CouponTag>? = null //券标签
        var couponType: Int = 0 //券类型
        var position: Int = 0//选择的位置
        @SerializedName("denomination")
        var denomination: BigDecimal? = null // 券额度

        /**
         * Runs after BaseInfo(parcel) has read its part and after the property initializers above,
         * so these reads are not overwritten. Read order must match writeToParcel field for field:
         * id, count, title, image, bigImage, tags, couponType, position. Any reorder shifts every
         * later read.
         */
        init {
            id = parcel.readString()
            count = parcel.readInt()
            title = parcel.readString()
            image = parcel.readString()
            bigImage = parcel.readString()
            // createTypedArrayList pairs with writeTypedList below. A null list is written as a
            // count of -1 and read back as null. An empty list comes back as an empty list.
            tags = parcel.createTypedArrayList(CouponTag.CREATOR)
            couponType = parcel.readInt()
            position = parcel.readInt()
        }

        /**
         * Writes BaseInfo's fields first through super, then this class's fields in exactly the
         * order the init block reads them.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            super.writeToParcel(parcel, flags)
            parcel.writeString(id)
            parcel.writeInt(count)
            parcel.writeString(title)
            parcel.writeString(image)
            parcel.writeString(bigImage)
            parcel.writeTypedList(tags)
            parcel.writeInt(couponType)
            parcel.writeInt(position)
        }

        override fun describeContents(): Int {
            return 0
        }

        var chooseCount = 0

        /**
         * Parcelable lookup uses this companion. newArray returns an all-null array of the
         * requested size, for the platform to fill.
         */
        companion object CREATOR : Parcelable.Creator<CouponModel> {
            override fun createFromParcel(parcel: Parcel): CouponModel {
                return CouponModel(parcel)
            }

            override fun newArray(size: Int): Array<CouponModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
