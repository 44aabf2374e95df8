package com.elrotia.library.model.detail

import java.io.Serializable

/**
 * 描述 : 商品详情接口返回
 */
class ProductDetailOutput : Serializable {
    /**
     * 商品信息
     */
    var product: ProductDetailInfo? = null

    /**
     * 会员码信息
     */
    var membershipInfo: MembershipInfo? = null

    /**
     * 当前购物车能容纳的最大份量
     */
    var maxPurchaseQuantity: Int? = 0

    /**
     * 是否需要重算购物车
     */
    var calcPrice: Boolean? = false
    /**
     * 激活菜单版本号
     */
    var menuGroupVer: String? = ""
}
