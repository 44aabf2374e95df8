/*
 * Wraps the config response: safe URL list, availability flag, offline package version and nested
 * AppConfig.
 */
package com.elrotia.library.model

/**
 * 调用小程序/config接口返回错误码的情况。
 */
class AppConfigOutput {
    // 不在安全域名列表中，则弹窗，并禁止调用wx。request函数。
    var safeUrl: Array<String>? = null
    // 标志当前版本不可用。
    var normalFlag: Boolean? = true
    // 如果要强制换已下载的离线包
    var appImageVersion: String? = ""
    var config: AppConfig? = null
}
