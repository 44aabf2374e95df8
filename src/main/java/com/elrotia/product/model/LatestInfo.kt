/*
 * Serializable record of a previous order's product, count, time, icon and order id.
 */
package com.elrotia.product.model

import java.io.Serializable

class LatestInfo : Serializable{
    //上次购买的商品
    var productTitle: String? = null
    var productCode: String? = null
    var productImage: String? = null
    //上次购买时间
    var orderTime: String? = null
    //商品租数量
    var productCount: Int = 0
    //上次购买icon：UnifyIcon
    var icon:String? = null
    //订单id
    var orderId: String? = null

    var isError: Boolean = false

    /**
     * Sets only isError; every other field keeps its null or zero default.
     */
    constructor(isError: Boolean) {
        this.isError = isError
    }

    constructor()
}
