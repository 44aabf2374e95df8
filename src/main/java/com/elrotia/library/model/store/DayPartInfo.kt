package com.elrotia.library.model.store

import java.io.Serializable

/**
 * Serializable, so the nested DayPartTimeData list must stay serializable as well.
 */
class DayPartInfo : Serializable {
    //时段code
    var daypartCode: String? = ""
    //时段名称
    var daypartName: String? = ""
    //时段开始时间
    var startTime: String? = ""
    //时段结束时间
    var endTime: String? = ""
    //符合时间段选项
    var dataList: ArrayList<DayPartTimeData>? = null
    //时间颗粒度
    var timeInterval: Int? = 0
    //时段状态  true：选中  false：非选中
    var daypartFlag: Boolean? = false
    //此时段是否立即可用
    var orderType: Int? = 0
    //即刻可用文案
    var immediateText: String? = ""
    //DT预计自取时间
    var dtExpectPickupTime: String? = ""
    //DT预计自取时间的value
    var dtExpectPickupTimeValue: String? = ""
    //DT预计自取时间文案大小
    var textSize: Float = 16f
}
