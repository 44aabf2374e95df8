/*
 * Product code, BigDecimal quantity and sale status; code defaults to empty, saleStatus to 0.
 */
package com.ralnotra.gma.cn.model.home

import java.math.BigDecimal

class ProductDetailInfo {
    var code: String?=""
    var quantity: BigDecimal? = null
    var saleStatus:Int?=0
}
