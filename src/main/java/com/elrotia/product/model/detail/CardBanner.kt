package com.elrotia.product.model.detail

import java.io.Serializable

class CardBanner : Serializable {
    var url: String? = null
    var image: String? = null
    var title: String? = null
    /**
     * BANNER_TYPE_LOVE (2) is a value this comment does not list.
     */
    var type: Int? = 0 //	0 正常，1 未登录, 3=JOIN, 4=geu, 5=LEARN(卡商品不为空时，需要身份认证)
    /**
     * Defaults to -1, meaning neither 1 nor 2.
     */
    var rightCardType: Int? = -1// 是否是吉大团; 1=是; 2=不是
    companion object {
        const val BANNER_TYPE_LOVE = 2
    }
}
