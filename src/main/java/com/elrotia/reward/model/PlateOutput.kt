package com.elrotia.reward.model

import java.util.ArrayList

/**
 * 抽奖盘面输出数据
 */
class PlateOutput {
    /**可抽奖次数**/
    var availablePoints: String? = ""
    /**盘面配置信息**/
    var plateConfig: PlateConfigInfo? = null
    /**抽奖卡片内容**/
    var pointPlate: ArrayList<PointPlateInfo>? = null
    /**盘上抽奖记录**/
    var plateButton: PlateRecordInfo? = null
    /**门店id**/
    var shopId: Int? = null
}
