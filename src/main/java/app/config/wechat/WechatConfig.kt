package app.config.wechat

import app.api.AppNames

/**
 * The app's id on the messaging app's open platform: the same value the share items register with.
 */
object WechatConfig {
    @JvmField
    val APP_ID: String = AppNames.appName
}
