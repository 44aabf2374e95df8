/*
 * Combines an error flag, the last order and regular products, all mutable.
 */
package com.elrotia.product.model

data class LastOrderNRegular(
    var isError: Boolean? = false,
    var lastOrder: LastOrder? = null,
    var regularProducts: List<RegularProducts>? = null
)
