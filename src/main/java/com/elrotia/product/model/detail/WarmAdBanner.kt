/*
 * Serializable banner data with only nullable fields. rightCardType defaults to -1, so an unset
 * banner reads as having no benefit card.
 */
package com.elrotia.product.model.detail

import java.io.Serializable

class WarmAdBanner: Serializable {
    var remainDay : Int? = null     // 到期剩余天数 0代表过期
    var rightCardType : Int? = -1   // -1无权益 1代表升级卡 2代表经典卡
    var type: Int? = null
    var url: String? = null
    var title: String? = null
    var image: String? = null
    var icon: String? = null
    var homeClickTrack: String? = null
}
