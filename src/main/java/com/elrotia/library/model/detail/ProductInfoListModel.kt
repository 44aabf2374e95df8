/*
 * Serializable group of product detail entries with a name and a string-typed number.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

class ProductInfoListModel : Serializable {
    var productName: String? = null
    var productNum: String? = null
    var detailList: ArrayList<ProductDetailList>? = null
}
