/*
 * A mutable product recommendation record; every field is nullable but starts at empty, false, 1
 * or null, so a field left unset reads as that default rather than null.
 */
package com.elrotia.mall.model.list

import java.math.BigDecimal

class RecommendInfo {
    var spuId: String? = ""
    var name: String? = ""
    var price: String? = ""
    var sale: String? = ""
    var url: String? = ""
    var backgroundImage: String? = ""
    var warmUp: Boolean? = false
    var type: Int? = 1
    var lego: Boolean? = false
    var mark: String? = ""
    var colon: String? = ""
    var weChatJumpUrl: String? = ""//微信小程序跳转地址
    var androidIosJumpUrl: String? = ""//安卓/苹果跳转地址
    var activityLabels:List<ActivityLabelInfo>? = null//角标

    var imgType: BigDecimal? = null//商品显示类型
    var spuType: String? = ""// 商品规格标示
    var buyType: String? = ""//购买方式
    var points: String? = ""//商品积分
    var pointsIcon: String? = ""//积分icon
    var shopId: String? = ""//门店ID
}
