/*
 * Serializable special-offer block with images, a default code, a list of product details and
 * optional student data.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

class ProductSpecialOffer : Serializable {
    var titleImageUrl: String? = null
    var sideCircleImage: String? = null
    var sideImageUrl: String? = null
    var defaultCode: String? = null
    /**
     * Defaults to false rather than null when no value is assigned.
     */
    var required: Boolean? = false
    var products: ArrayList<ProductDetailInfo>? = null
    var student: ProductStudent? = null
    var showType: String? = null // "dropdown" 折叠 、"change" 填充

}
