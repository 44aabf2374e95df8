/*
 * Immutable pair of product code and order id; equality compares both values.
 */
package com.elrotia.product.model

data class RegularProducts(val productCode: String, val orderId: String)
