package com.elrotia.reward.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 标签之前item关系
 */
@Parcelize
data class Label(
    var icon: String?,
    var info: String?,
    var name: String?,
    var type: Int?
): Parcelable
