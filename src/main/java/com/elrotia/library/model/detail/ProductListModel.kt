/*
 * Serializable list of detail items with a Long number and an Int sum, all nullable.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

class ProductListModel : Serializable {
    var productNum: Long? = null
    var productSum: Int? = null
    var detailList: ArrayList<ProductDetailItem>? = null
}
