/*
 * Describes one marketing activity entry: its title, images, jump URL, action type and activity
 * code, all nullable.
 */
package com.elrotia.library.model

class MarketingItem {

    /**
     * 活动标题
     */
    var title: String? = null

    /**
     * 活动图片地址
     */
    var img: String? = null

    /**
     * 再次进入前台后，再次展示时的图片
     */
    var loadingImg: String? = null

    /**
     * 跳转URL
     */
    var url: String? = null

    /**
     * 活动跳转对应的动作，0：默认跳登录，1：跳登录，2：跳详情
     */
    var actionType: Int? = 0

    /**
     * 营销活动code
     */
    var activityCode: String? = null
}
