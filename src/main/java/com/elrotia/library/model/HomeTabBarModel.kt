/*
 * Describes one tab's checked and unchecked images in Chinese and English, plus badge settings.
 */
package com.elrotia.library.model

class HomeTabBarModel {
    var checkedImgCn: String? = null
    var checkedImgEn: String? = null
    var noCheckedImgCn: String? = null
    var noCheckedImgEn: String? = null
    var number = 0 // 数字角标
    var onlyOne = false // 红点
}
