/*
 * Serializable record of one cart item that failed, holding its code, name, quantity, sequence,
 * sale status, limit count and image, with failType set to one of the two codes declared in the
 * companion.
 */
package com.elrotia.product.model.cart

import java.io.Serializable
import java.math.BigDecimal

/**
 * 购物车菜品失败
 */
class CartFailProduct : Serializable {

    /**
     * 限制数量
     */
    var limitCount: BigDecimal? = null

    /**
     * 菜品code
     */
    var code: String? = ""

    /**
     * 菜品名称
     */
    var name: String? = ""

    /**
     * 菜品数量
     */
    var quantity: Int? = 0

    /**
     * 售卖状态
     */
    var saleStatus: Int? = 0

    /**
     * 菜品sequence
     */
    var sequence: Int? = 0

    /**
     * 失败类型
     * 1.不在购物车可售卖时段
     * 2.超过可购买总数量
     */
    var failType: Int? = 0

    /**
     * 菜品小图片
     */
    var image: String? = ""

    /**
     * Codes for failType; the field defaults to 0, which matches neither.
     */
    companion object {

        /**
         * 不在购物车可售卖时段
         */
        const val FAIL_TYPE_CANT_SELL: Int = 1

        /**
         * 超过可购买总数量
         */
        const val FAIL_TYPE_NUMBER_LIMIT: Int = 2
    }
}
