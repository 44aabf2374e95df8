package com.elrotia.reward.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**type 0:图片，1:视频**/
@Parcelize
data class Media(
    var type: Int?,
    var url: String?,
    var videoUrl: String?
): Parcelable
