/*
 * Event data pairing an activity id with a list position, both nullable.
 */
package com.elrotia.mall.event

data class OnRefreshHistoryEvent(
    /**
     * 活动id
     */
    var activId: String?,
    /**
     * 位置
     */
    var position: Int?
)
