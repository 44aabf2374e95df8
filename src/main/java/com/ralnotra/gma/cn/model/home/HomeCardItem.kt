/*
 * One home card with ids, images, a Bubble and a CouponsItem list; rightCardType starts at -1, the
 * rest null.
 */
package com.ralnotra.gma.cn.model.home

import java.util.ArrayList

/**
 * 首页卡片的数据结构
 */
class HomeCardItem {
    var cardId: String? = null
    var cardNo: String? = null
    var titleImg: String? = null
    var cardBackImg: String? = null
    var personImg: String? = null
    var rightCardType: Int? = -1
    var coupons: ArrayList<CouponsItem>? = null
    var bubble: Bubble? = null
    var rightCardName: String? = null //  权益卡名称
}
