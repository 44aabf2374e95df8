package com.elrotia.mall.model

import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

/**
 * 活动信息
 */
@Parcelize
data class Activity(
    var info: String?,            // 活动详情
    var name: String?,            // 活动名称
    var url: String?,             // 活动URL
    var activityId: String?,      // 活动id
    var introduction: String?,
    var label: String?,
    var labelBgColor: String?,
    var labelColor: String?,
    var ruleInfo: String?,        //规则说明
    var ruleTitle: String?,
    var sort: Int?
) : Parcelable
