package com.elrotia.reward.model

/**
 * 积分规则汇总
 */
class PointInfo {
    /**可用积分总数量**/
    var availablePoints: String? = ""

    /**即将过期积分数量**/
    var pointToExpire: String? = ""

    /**CRM积分页面链接**/
    var crmPointDetailUrl: String? = ""

    /**point icon Point 图标 **/
    var pointIconUrl: String? = ""

    /**point bigger icon Point 图标 **/
    var pointBigIconUrl: String? = ""
}
