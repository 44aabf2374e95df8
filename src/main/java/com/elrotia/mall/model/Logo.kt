package com.elrotia.mall.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One page of a theme tab's logo banner: its image and the link a tap opens.
 */
@Parcelize
data class Logo(
    var imgUrl: String?,
    var androidIosJumpUrl: String?
) : Parcelable
