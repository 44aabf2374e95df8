package com.elrotia.library.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

// 支付 output
@Parcelize
data class SettleDetailOutput(
    var detail: Detail?,
    var validation: Validation?,
    var giftWords: String?,
    var giftPic: String?
) : Parcelable
