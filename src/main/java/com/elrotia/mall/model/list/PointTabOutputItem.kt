package com.elrotia.mall.model.list

/**
 * "list": [
 *     {
 *       "ruleId": "esClicked",
 *       "tab": "可兑换优惠券"
 *     },
 *     {
 *       "ruleId": "expiringSoon",
 *       "tab": "即将过期"
 *     }
 * ]
 */
data class PointTabOutputItem(var ruleId: String?,
    var tab: String?
)
