package com.elrotia.library.model.store

import java.io.Serializable

/**
 * Self-referencing lists build a nested option tree; any of them may be null.
 */
class DayPartTimeData : Serializable {
    //时段code
    var dayPartCode: String? = ""
    //时段名称
    var dayPartName: String? = ""
    //日期 yyyy-MM-dd
    var date: String? = ""
    //日期对应的描述文本
    var dateText: String? = ""
    //时间点
    var time: String? = ""
    //时间点对应的描述文本
    var timeText: String? = ""
    //骑士pickup 指定的小时数
    var hourText: String? = ""
    //骑士pickup 指定的分钟数
    var minuteText: String? = ""
    //此时段是否立即可用
    var isRightNow: Boolean? = false
    //改时间点是否是预估时间
    var isEstimateTime: Boolean? = false
    //选项列表
    var timeOptions: ArrayList<DayPartTimeData>? = null
    //选项列表
    var daypartOptions: ArrayList<DayPartTimeData>? = null
    //分钟option选项
    var minuteOptionList: ArrayList<DayPartTimeData>? = null
    //时间段开始时间
    var timeStart: String? = ""
    //时间段结束时间
    var timeEnd: String? = ""
    //分钟数
    var minuteTime: String? = ""
}
