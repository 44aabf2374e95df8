package com.elrotia.mall.event

/**
 * 清除选择事件
 */
class OnResttMapEvent(
    /**
     * 条目 id
     */
    var itemId: Int?,
    /**
     * 是否重置
     */
    var isReset: Boolean?
)
