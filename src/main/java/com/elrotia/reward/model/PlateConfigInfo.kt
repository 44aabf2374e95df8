/*
 * Holds the plate's display settings as mutable, nullable fields; text and image fields default to
 * empty strings and recommendPoint to 0.
 */
package com.elrotia.reward.model

/**
 * 盘面配置信息
 */
class PlateConfigInfo {
    /**盘面标题**/
    var plateTitle: String? = ""
    /**抽奖提示按钮文案**/
    var hintContext: String? = ""
    /**抽奖提示按钮图片**/
    var hintIcon: String? = ""
    /**抽奖盘背景图片**/
    var plateBackGroundImage: String? = ""
    /**抽奖按钮图片**/
    var plateImageUrl: String? = ""
    /**抽奖提示指引文案**/
    var guideContext: String? = ""
    var pointIconUrl: String? = ""
    /**推荐点位**/
    var recommendPoint: Int? = 0
}
