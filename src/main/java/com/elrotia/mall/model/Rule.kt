package com.elrotia.mall.model

/**
 * vip 规则
 */
data class Rule (
    var title: String?,             // 标题
    var rule: String?,              // 规则
    var remind: String?,            // 提示
    var hasSignUp: Boolean?,        // 是否已报名 true-是 false-否
)
