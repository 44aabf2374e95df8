package com.elrotia.user.model

import android.os.Parcel

/**
 * 充值记录
 */
class RechargeRecordInfo(parcel: Parcel) : BaseInfo(parcel) {

}
