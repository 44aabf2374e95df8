/*
 * Parcelable promotion text with its remaining seconds; both fields may be null.
 */
package com.elrotia.reward.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Promotion(
    var remainSecond: Int?,
    var promotionInfo: String?
) : Parcelable
