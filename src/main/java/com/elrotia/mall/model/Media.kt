package com.elrotia.mall.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 类描述：媒体
 */
@Parcelize
data class Media (
        var type: Int?,
        var url: String?,
        var videoUrl: String?

): Parcelable
