/*
 * Serializable card-coupon record of a name and a type, where type starts at -1 rather than null.
 */
package com.elrotia.product.model

import java.io.Serializable

/**
 * 卡券实体类
 */
class CardInfo : Serializable {
    var name: String? = null
    var type: Int? = -1
}
