/*
 * Carries the store, business, daypart, order and show-time parameters of a banner request; each
 * field is nullable but starts as an empty string or zero.
 */
package com.elrotia.product.model

class BannerInput {
    var storeCode: String? = ""
    var beCode: String? = ""
    var daypartCode: String? = ""
    var beType: Int? = 0
    var orderMode: String? = ""
    var orderType: Int? = 0
    var showDate: String? = ""
    var showTime: String? = ""
    var themeId: String? = ""// 活动id,轮播图不要传
    var uniCode: String? = ""
}
