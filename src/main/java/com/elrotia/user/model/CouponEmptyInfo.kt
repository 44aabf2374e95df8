/*
 * Adds no state to BaseInfo; its only constructor passes the Parcel up.
 */
package com.elrotia.user.model

import android.os.Parcel

/**
 * 卡券列表空标识
 */
class CouponEmptyInfo : BaseInfo {
    constructor(parcel: Parcel) : super(parcel)
}
