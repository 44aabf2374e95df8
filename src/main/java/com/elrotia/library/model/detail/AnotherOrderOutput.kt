/*
 * Serializable, mutable holder of order context strings plus a nullable ProductDetailInfo list,
 * all initially null.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

class AnotherOrderOutput: Serializable {
    var beType: String? = null
    var dayPartCode: String? = null
    var orderType: String? = null
    var pageSource: String? = null
    var products: ArrayList<ProductDetailInfo>? = null
}
