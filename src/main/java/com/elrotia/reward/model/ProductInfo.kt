/*
 * Product fields start as empty strings, except productId, which starts null.
 */
package com.elrotia.reward.model

class ProductInfo {

    var productId: Int? = null
    var productImageUrl: String? = ""    // 商品图，
    var productTag: String? = ""// 商品名
}
