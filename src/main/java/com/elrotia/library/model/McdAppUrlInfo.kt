/*
 * Carries order type, product code and nullable coupon list, along with several short code fields,
 * all nullable and unset by default.
 */
package com.elrotia.library.model

import com.elrotia.library.model.detail.ProductCartCoupon

import java.util.ArrayList

class McdAppUrlInfo {

    var orderType: Int? = null

    /**
     * 1-4、5-7
     */
    var beType: Int? = null

    var bc: String? = null

    var recc: String? = null

    var repc: String? = null

    var depc: String? = null

    var productCode: String? = null

    var couponList: ArrayList<ProductCartCoupon>? = null
}
