/*
 * Mutable holder for temporarily stored order state: breakfast flag, table and order types,
 * starting countdown time and initial day part.
 */
package com.elrotia.library.model

class DetainInfo {
    /**
     * 判断是否是早餐
     */
    var isMorning: Boolean = false

    /**
     * 暂存桌号类型
     */
    var beType: Int? = null

    /**
     * 暂存订单类型
     */
    var orderType: Int? = null

    /**
     * 初始倒计时时间
     */
    var time: Long = 0L

    /**
     * 初始dayPart（用于判断是否跨时段）
     */
    var dayPartCode: String? = null
}
