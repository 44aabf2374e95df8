/*
 * Serializable price query request that pairs store, business mode, daypart and order type context
 * with a list of ProductDetailInfo products; date and time default to null, not empty text.
 */
package com.elrotia.product.model.detail

import com.elrotia.library.model.detail.ProductDetailInfo
import java.io.Serializable
import java.util.ArrayList

class ProductPriceInput : Serializable {
    var beCode: String? = ""
    var beType: Int? = 0
    var date: String? = null
    var daypartCode: String? = ""
    var orderType: Int? = 0
    var products: java.util.ArrayList<ProductDetailInfo>? = null
    var storeCode: String? = ""
    var time: String? = null
}
