package com.elrotia.mall.model.list

/**
 * 积分账户信息返回Model
 * {
 *      "pointsMsg": "可领优惠劵2张",
 *      "login": true,
 *      "accumulativePoints": "95",
 *      "crmPointRuleUrl": "...",
 *      "shopName": "测试动态码2",
 *      "availablePoints": "1581",
 *      "crmPointDetailUrl": "...",
 *      "notLoginMsg": "可兑换优惠劵",
 *      "pointToExpire": "0"
 *      "frostedPic":"..."
 *      "icon":"..."
 *      "pointType": "currentPoint"
 * }
 */
data class PointAccountOutput(var accumulativePoints: String?,
    var availablePoints: String?,
    var crmPointDetailUrl: String?,
    var crmPointRuleUrl: String?,
    var pointToExpire: String?,
    var pointType: String?,
    var pointsMsg: String?,
    var frostedPic: String?,
    var icon: String?,
    var login: Boolean?,
    var notLoginMsg: String?,
    var shopName: String?
)
