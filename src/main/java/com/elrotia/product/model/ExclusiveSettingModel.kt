/*
 * Holds exclusive menu settings: user info plus a list of menu configs, each with a checked flag,
 * a default title and colour, member subtitle and variant subtitle with colours, a background
 * image and a code.
 */
package com.elrotia.product.model

import java.io.Serializable
import java.util.ArrayList

/**
 * Serializable, so UserInfo must be serializable too; ExclusiveItem is a nested, not inner, class,
 * so it serializes without an outer instance.
 */
class ExclusiveSettingModel: Serializable {
    /**
     * 用户信息
     */
    var userInfo: UserInfo? = null

    /**
     * 独立菜单配置集合
     */
    var configList: ArrayList<ExclusiveItem>? = null

    /**
     * 独立菜单
     */
    class ExclusiveItem: Serializable {
        /**
         * 是否选中
         */
        var checked: Boolean? = null

        /**
         * 独立菜单默认标题
         */
        var title: String? = null

        /**
         * 独立菜单默认标题颜色
         */
        var titleColor: String? = null

        /**
         * 独立菜单标题（成员）
         */
        var subTitle: String? = null

        /**
         * 独立菜单标题颜色（成员）
         */
        var subTitleColor: String? = null

        /**
         * 独立菜单变体标题（成员）
         */
        var subTitleVariate: String? = null

        /**
         * 独立菜单变体标题颜色（成员）
         */
        var subTitleVariateColor: String? = null

        /**
         * 独立菜单背景图片（成员）
         */
        var bgImage: String? = null

        /**
         * 独立菜单code
         */
        var code: String? = null
    }
}
