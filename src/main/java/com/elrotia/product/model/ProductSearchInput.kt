/*
 * Holds the parameters for a product search in one store; every field has a default, and
 * channelCode starts as "03".
 */
package com.elrotia.product.model

class ProductSearchInput {
    var storeCode: String? = ""
    var daypartCode: String? = ""
    var channelCode: String? = "03"
    var orderType: Int? = 0
    var beType: Int? = 0
    var beCode: String? = ""
    var orderMode: String? = ""
    var pinId: String? = ""
    var keyword: String? = ""
    var date: String? = ""
    var time: String? = ""
}
