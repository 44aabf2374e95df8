/*
 * Serializable announcement bundle: an icon, main, extended and additional texts, a bannerImg
 * string and a nullable banner flag.
 */
package com.elrotia.library.model.store

import java.io.Serializable

class AnnouncementInfo : Serializable {
    //图标地址
    var icon: String? = ""
    //文本
    var text: String? = ""
    //扩展文本
    var extendText: String? = ""
    //additional的提示文字
    var additionalText: String? = ""
    //additional的标题
    var additionalTitle: String? = ""
    //小灯泡图标跳转地址
    var bannerImg: String? = ""
    //是否显示banner
    var needBanner: Boolean? = false
}
