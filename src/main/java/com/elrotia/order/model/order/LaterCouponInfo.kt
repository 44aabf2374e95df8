/*
 * Holds Gson-mapped data for a later-coupon offer, with its coupon entries and promotion request
 * items. Each JSON key is bound by @SerializedName to a nullable field, or to a field with a
 * default. LaterCoupon entries are converted into NonProductCouponItem objects for coupon lists.
 */
package com.elrotia.order.model.order

import com.google.gson.annotations.SerializedName
import com.elrotia.library.utils.NumberUtil

class LaterCouponInfo {
    @SerializedName("discountAmount")
    var discountAmount: String? = null

    @SerializedName("list")
    var list: ArrayList<LaterCoupon>? = null

    @SerializedName("quantity")
    var quantity: Int? = null

    @SerializedName("select")
    var select: Boolean? = null

    @SerializedName("text")
    var text: String? = null

    @SerializedName("reqPmtList")
    var reqPmtList: ArrayList<ReqPmtItem>? = null

    class LaterCoupon {
        @SerializedName("couponId") var couponId: String? = null
        @SerializedName("couponName") var couponName: String? = null
        @SerializedName("discountUnit") //折扣单位
        var discountUnit: String? = null
        @SerializedName("discountType") //折扣类型
        var discountType: String? = null
        @SerializedName("discountValue")
        var discountValue: String? = null
        /**
         * The value stays -1 unless the JSON supplies one, because Gson keeps the initializer when
         * it builds through the no-argument constructor.
         */
        @SerializedName("quantity")
        var quantity = -1
        /**
         * Like quantity, this defaults to -1 when the key is absent.
         */
        @SerializedName("showPmtType")
        var showPmtType = -1

        /**
         * This reads only the coupon argument, not the receiver. The string discountType becomes
         * an integer through NumberUtil.getInteger, and the other fields are copied as they are.
         */
        fun convert2CouponList(coupon: LaterCoupon): NonProductCouponItem {
            return NonProductCouponItem().also {
                it.id = coupon.couponId
                it.title = coupon.couponName
                it.quantity = coupon.quantity
                it.showPmtType = coupon.showPmtType
                it.discountType = NumberUtil.getInteger(coupon.discountType)
                it.discountUnit = coupon.discountUnit
                it.discountValue = coupon.discountValue
            }
        }
    }

    class ReqPmtItem {
        @SerializedName("discountAmount") var discountAmount: Int? = null
        @SerializedName("promotionId") var promotionId: String? = null
    }
}
