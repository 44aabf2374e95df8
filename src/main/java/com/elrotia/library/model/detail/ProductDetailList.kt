/*
 * Models a sub-combo whose detailList holds further ProductDetailList entries, so the entries form
 * a tree.
 */
package com.elrotia.library.model.detail

import java.io.Serializable
import java.util.ArrayList

/**
 * 描述 : 套餐里面的小套餐
 */
class ProductDetailList : Serializable {
    var productNum: Int? = null
    var productPrice: String? = null
    var productName: String? = null
    var detailList: ArrayList<ProductDetailList>? = null
}
