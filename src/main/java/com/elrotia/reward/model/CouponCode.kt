/*
 * Parcelable pairing a coupon id with its list of order coupon codes.
 */
package com.elrotia.reward.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class CouponCode(
    var couponId: String?,
    var orderCouponCodeList: List<String>?
) : Parcelable
