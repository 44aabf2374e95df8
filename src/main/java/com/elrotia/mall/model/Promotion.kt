/*
 * Promotion text and two second counts, made Parcelable by @Parcelize.
 */
package com.elrotia.mall.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Promotion (
    var remainSecond : Int?,
    var promotionInfo: String?,
    var remainDownSecs:Int?
) : Parcelable
