/*
 * Holds a cart validation result: a numeric sale status plus coupon and product status lists, both
 * null until filled.
 */
package com.elrotia.product.model.cart

import com.elrotia.library.model.detail.ProductCouponStatus
import com.elrotia.library.model.detail.ProductDetailInfo

class CartValidateOutput {
    /**
     * Defaults to 0, which matches none of the three companion status constants.
     */
    var cartStatus: Int? = 0  //1：全部可售  2：全部不可售  3：部分可售  看接口注释
    var couponStatusList: ArrayList<ProductCouponStatus>? = null
    var productStatusList: ArrayList<ProductDetailInfo>? = null



    companion object {
        const val STATUS_ALL_SELL = 1//全部可售
        const val STATUS_NO_SELL = 2//全部不可售
        const val STATUS_APART_SELL = 3//部分可售
    }
}
