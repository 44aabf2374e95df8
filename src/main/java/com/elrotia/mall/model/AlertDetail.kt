package com.elrotia.mall.model

import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

/**
 * 弹窗信息
 */
@Parcelize
data class AlertDetail(
    var statusDesc: String? = "",         // 状态描述
    var statusImg: String? = "",          // 状态图片
    var type: Int? = -1,                  // 样式
    var buttons: MutableList<DetailButton>? = null
) : Parcelable
