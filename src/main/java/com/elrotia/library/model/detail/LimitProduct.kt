/*
 * Holds a product with a purchase limit and converts it into a ProductDetailInfo.
 */
package com.elrotia.library.model.detail

import java.math.BigDecimal

data class LimitProduct(
    val productName: String,
    val productImage: String,
    val quantity: Int,
    val limitQuantity: Int) {

    /**
     * Always builds a new ProductDetailInfo, so it never returns null; quantity is not copied, and
     * the Int limit becomes a BigDecimal (3 gives 3).
     */
    fun convertData(): ProductDetailInfo? {
        return ProductDetailInfo().also {
            it.image = this.productImage
            it.name = this.productName
            it.limitCount = BigDecimal(this.limitQuantity)
        }


    }
}
