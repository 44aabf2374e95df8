package com.elrotia.mall.model.list

/**
 * isSelect is nullable, so null is a third state apart from false.
 */
data class Option(
    var activId: Long?,           //活动 id
    var activName: String?,       //活动名称
    var isSelect: Boolean?        //是否选中
)
