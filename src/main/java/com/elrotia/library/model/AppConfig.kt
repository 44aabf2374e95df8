/*
 * Holds the app's remote configuration as mutable nullable properties: feature flags, scheme
 * lists, mall addresses, popup and privacy settings, skin and icon. Most properties carry
 * defaults, so a value left unset stays false, 0, 1, an empty string or null. Only policyInfo is
 * read from a differently named JSON key, privacyPopContext, through Gson's SerializedName.
 */
package com.elrotia.library.model

import com.google.gson.annotations.SerializedName
import com.elrotia.library.model.detail.PointsText
import com.elrotia.library.model.detail.ProductPricePopupConfig

class AppConfig {
    // 扫码开启flag
    var scanFlag: ScanModel? = null
    // 摇一摇开启场景
    var shakeScene: Array<String>? = null
    // 三方渠道，urlscheme
    var urlScheme: Array<String>? = null
    var tencentBackpkg: Array<String>? = null
    /**
     * Nested arrays: each entry is itself a list of strings, and the type does not fix the inner
     * lengths.
     */
    var toutiaoSchema: Array<Array<String>>? = null
    // 是否是Mccafe
    var mccafeFlag: Boolean? = false
    // 是否为扫码点单
    var ecsFlag: Boolean? = false
    // 是否为点餐门店
    var enableCheckStore: Boolean? = false
    // 积分商城地址
    var integralMall: String? = ""
    // 麦咖啡商城地址
    var mccafeMall:  String? = ""
    // 商品价格弹窗
    var dicountPopup: ProductPricePopupConfig? = null
    // 今日再不吃就浪费了 弹窗点击区域，1: 按钮可以点击  2：整个区域可以点击
    var popClickarea: Int? = 0
    // 隐私政策是否更新
    var privacypopVersion: String? = ""
    /**
     * PrivacyPopUpStyle 兼容老版属性
     * 0 老版本，提示一次
     * 1 新版本首次弹窗展示样式:自定义弹窗样式 -> 弹窗一/弹窗二
     * 2 在首页/每日福利页弹窗样式,弹窗位置保持底部,将双按钮替换成单按钮(知道了)
     */
    var privacypopstyle: String? = ""
    // 部分商品支持优惠券
    var extraValueFlag: Boolean? = false
    // 点单中的提示语配置
    var orderNotes: ArrayList<String>? = null
    // 隐私政策内容
    @SerializedName("privacyPopContext")
    var policyInfo: PolicyInfo? = null
    // 每日福利下次弹出时间，天数，默认
    var dtFrequency: Int? = 1
    // 参考值，代表游戏的金币数
    var pointsText: PointsText? = null
    // 皮肤编号
    var skin: Int? = 0
    // 图标
    var iconName: String? = LAUNCHER_ICON_DEFAULT
    var memberinfoRn: Boolean? = false
    // 订阅开关
    var subscribeGuide: Boolean? = false
    // 餐卷和规则兑换劵tab切换的依据
    var mealSwitchDelay: Int? = 0

    companion object {
        /**
         * iconName starts with this value, so a config that sets no icon name reads as the default
         * icon.
         */
        const val LAUNCHER_ICON_DEFAULT = "default"
    }
}
