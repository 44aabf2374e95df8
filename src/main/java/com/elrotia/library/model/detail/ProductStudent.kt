/*
 * Serializable student-status record whose fields start with non-null defaults, false for flags
 * and empty for strings, though all stay nullable.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

class ProductStudent : Serializable {
    var qualified: Boolean? = false // 是否被判定为学生
    var href: String? = ""// 学生信息跳转地址
    var hrefWithParams: String? = ""// 带有跳转参数信息
    var alertTitle: String? = ""// 未登录时弹框标题
    var alertContent: String? = ""// 未登录时弹框内容
    var available: Boolean? = false// 是否可用
    var membershipCode: String? = ""// 注册时用的卡号membershipCode（学生卡)
}
