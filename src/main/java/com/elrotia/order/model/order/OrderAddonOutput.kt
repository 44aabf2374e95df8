/*
 * Add-on reply holding a popUp flag that defaults to false, two image strings and a nullable
 * product list.
 */
package com.elrotia.order.model.order

data class OrderAddonOutput (
    var popUp: Boolean = false,
    var topImage: String? = null,
    var backgroundImage: String? = null,
    var products: List<ProductItem>? = null
)
