package com.elrotia.mall.model

//主题列表项
data class AggregationThemeListOutput(
    var color: String?,
    var more: Boolean?,
    var titleDesc: String?,
    var moreDesc: String?,
    var pics: MutableList<ThemePic>?
)
