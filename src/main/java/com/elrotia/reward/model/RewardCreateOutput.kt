/*
 * Holds the result of creating a reward order and decides, from its coupon list, which screen
 * should follow. isAddCard checks for any coupon at all. isToCouponDetail accepts exactly one
 * coupon with an id and exactly one order code. isMoreCoupon counts coupons plus their codes and
 * needs more than two. couponCode is filled only as a side effect of isToCouponDetail, so read it
 * after that call returns true.
 */
package com.elrotia.reward.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class RewardCreateOutput(
    var orderId : String?,
    var orderStatus : Int?,
    var payId : String?,
    var couponCodeList : List<CouponCode>?) : Parcelable {

    /**
     * Not in the constructor, so Parcelize does not write it; it is reset and recounted on each
     * isMoreCoupon call.
     */
    private var size : Int = 0

    var couponCode = ""
        private set

    fun isAddCard() : Boolean {
        return !(couponCodeList == null || couponCodeList!!.isEmpty())
    }

    private fun isCouponIdValid() : Boolean {
        return isAddCard() && couponCodeList != null && couponCodeList!!.size == 1 && !couponCodeList!![0].couponId.isNullOrEmpty()
    }

    fun getCouponId() : String? {
        // Gives an empty string, not null, when the list does not hold exactly one coupon with an
        // id.
        return if (isCouponIdValid()) couponCodeList?.get(0)?.couponId else ""
    }

    private fun isCouponCodeValid() : Boolean {
        if (!isAddCard()) return false
        val couponCodeList = couponCodeList?.get(0)
        val arrCode = couponCodeList?.orderCouponCodeList
        if (arrCode == null || arrCode.size != 1) return false
        if (arrCode[0].isNullOrEmpty()) return false
        couponCode = arrCode[0]!!
        return true
    }

    // Counts each coupon and each of its order codes into size; true if any entry is missing
    private fun isCouponInValid() : Boolean {
        couponCodeList!!.forEach {
            if (it?.couponId.isNullOrEmpty()) return true
            val arr = it.orderCouponCodeList
            if (arr == null || arr.isEmpty()) return true
            size ++
            it.orderCouponCodeList?.forEach { code ->
                if (code.isNullOrEmpty()) return true
                size ++
            }
        }
        return false
    }

    fun isToCouponDetail() : Boolean {
        return isCouponIdValid() && isCouponCodeValid()
    }

    fun isMoreCoupon() : Boolean {
        if (couponCodeList == null || couponCodeList!!.isNullOrEmpty()) return false
        size = 0
        if (isCouponInValid()) return false
        // Example: one coupon with two codes counts 1 + 2 = 3, so true; one coupon with one code
        // counts 2, so false.
        return size > 2
    }

}
