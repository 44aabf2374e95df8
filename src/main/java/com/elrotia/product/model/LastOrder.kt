/*
 * Immutable last-order summary: icon, id, time, product title, image and codes.
 */
package com.elrotia.product.model

data class LastOrder(
    val icon: String?,
    val orderId: String?,
    val orderTime: String?,
    val productTitle: String?,
    val productImage: String?,
    val productCodes: Array<String>?)
