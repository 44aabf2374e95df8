package com.elrotia.appcatch.appEvent

/**
 * 一键登录成功率
 */
data class OneKeyLogin(
    var errorCode: String?="",

    var msg: String?="",

    var isSuccess: String?="",

    var sdk: String?="",

    var count: String?="",

): BaseAppEventInfo
