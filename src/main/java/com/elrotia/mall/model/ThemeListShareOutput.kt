package com.elrotia.mall.model

/**
 * 主题列表页 分享内容 输出类
 */
data class ThemeListShareOutput(
    var appId: String?,
    var downUrl: String?,
    var img: String?,
    var title: String?,
    var url: String?
)
