/*
 * Request fields for an order add-on query; orderType defaults to 0 when unset.
 */
package com.elrotia.order.model.order

class OrderAddonInput {
    var beCode: String? = null
    var storeCode: String? = null
    var orderType: Int = 0
    var beType: String? = null

}
