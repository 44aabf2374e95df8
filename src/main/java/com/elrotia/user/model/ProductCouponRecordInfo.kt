package com.elrotia.user.model

import android.os.Parcel

/**
 * 优惠券使用记录
 */
class ProductCouponRecordInfo(parcel: Parcel) : BaseInfo(parcel) {

}
