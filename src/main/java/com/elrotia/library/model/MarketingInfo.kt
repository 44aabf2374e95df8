package com.elrotia.library.model

import java.util.ArrayList

/**
 * All fields are nullable; callers must handle null items and the zero defaults.
 */
class MarketingInfo {

    /**
     * 营销活动名称
     */
    var name: String? = null

    /**
     * 营销活动频次 1每天都显示，2当天第一次(仅冷启动时)  3每次启动（冷启动）
     */
    var freq: Int? = 0

    /**
     * 营销活动id
     */
    var id: Int? = 0

    /**
     * 营销活动样式，1常规样式 2vx入口样式
     */
    var style: Int? = 0

    /**
     * Null when no items were set; may also be empty.
     */
    var items: ArrayList<MarketingItem>? = null

    /**
     * 活动弹出方式，venus区分营销活动，0无，1：社交推广, 2: 拼团
     */
    var type: Int? = 0

    /**
     * 1普通的展示方式，会封装图片、关闭按钮等  2垫底样式，图片充满弹窗，视频加载，不带关闭按钮
     * */
    var drawStyle: Int? = 0
}
