package com.elrotia.product.model.cart

import java.io.Serializable

/**
 * 购物车菜品冲突 额外弹框菜品类
 */
class CartConflictProduct : Serializable {

    /**
     * 菜品编码id
     */
    var code: String? = ""

    /**
     * 菜品位置
     */
    var sequence: Int? = -1

    /**
     * 是否显示额外弹框
     */
    var isDisplay: Int? = 0
}
