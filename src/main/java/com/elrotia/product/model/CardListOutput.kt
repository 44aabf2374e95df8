/*
 * Serializable card-list entry that pairs a CardInfo with a banner string and a list of
 * ProductItem, all null until assigned.
 */
package com.elrotia.product.model

import java.io.Serializable
import java.util.ArrayList

/**
 * 卡券列表项实体类
 */
class CardListOutput : Serializable {
    var card: CardInfo? = null
    var banner: String? = null
    var products: ArrayList<ProductItem>? = null
}
