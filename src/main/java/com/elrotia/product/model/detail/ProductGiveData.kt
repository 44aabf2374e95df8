/*
 * Plain, non-Serializable holder of display data: a show type, product image URLs, two side image
 * URLs and product price strings, all nullable.
 */
package com.elrotia.product.model.detail

import java.util.ArrayList

class ProductGiveData {
    var showType: String? = null
    var productImages: ArrayList<String>? = null
    var sideImageUrl: String? = null
    var sideCircleImage: String? = null
    var productPrices: ArrayList<String>? = null
}
