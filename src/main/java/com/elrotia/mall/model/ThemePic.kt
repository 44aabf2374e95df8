package com.elrotia.mall.model

/**
 * 主题列表页 轮播图 输出类
 * @property more Boolean? 是否显示查看全部按钮
 */
data class ThemePic(
    var activId: Long?,
    var color: String?,
    var name: String?,
    var url: String?,
    var itemColor: String?,
    var more: Boolean?,
    var isLast: Boolean?
)
