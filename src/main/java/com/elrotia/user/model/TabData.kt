package com.elrotia.user.model

/**
 * count holds the number selected on this tab; sequence gives the tab order.
 */
class TabData(
    var id: String, //卡的id
    var name: String, //卡名称
    var count: Int, //选中数量
    var sequence: Int //卡的排序
)
