/*
 * Describes one card: its images, an optional Bubble, a nullable list of CouponsItem, and a name
 * and type.
 */
package com.elrotia.product.model.detail

import java.io.Serializable

class CardItem : Serializable {
    var cardId: String? = null
    var personImg: String? = null
    var cardNo: String? = null
    var cardBackImg: String? = null
    var titleImg: String? = null
    var bubble: Bubble? = null
    var coupons: ArrayList<CouponsItem>? = null
    var rightCardName: String? = null //没有名字 就用 学爱吃
    /**
     * Defaults to -1, which is neither of the documented values 1 and 2.
     */
    var rightCardType: Int? = -1// 是否是吉大团; 1=是; 2=不是
}
