/*
 * Builds a product detail request from a cart update input. Store and order context comes from the
 * CartUpdateInput, while product code, coupon and promotion fields come from the given
 * ProductItem. The JvmName keeps the Java class name CartUpdateInputKt instead of the default
 * CartUpdateInputKtKt.
 */
@file:JvmName("CartUpdateInputKt")

package com.elrotia.product.model.cart

import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.product.model.ProductItem

fun CartUpdateInput.getProductDetailInput(product: ProductItem): ProductDetailInput {
    return ProductDetailInput().apply {
        // Inside apply, bare names resolve to the new ProductDetailInput, so the receiver's values
        // need the this@getProductDetailInput label.
        cartType = this@getProductDetailInput.cartType
        storeCode = this@getProductDetailInput.storeCode
        storeName = this@getProductDetailInput.storeName
        daypartCode = this@getProductDetailInput.daypartCode
        orderType = this@getProductDetailInput.orderType
        beCode = this@getProductDetailInput.beCode
        orderMode = this@getProductDetailInput.orderMode
        pinId = this@getProductDetailInput.pinId
        productCode = product.productCode
        couponCode = product.couponCode
        couponId = product.couponId
        promotionId = product.promotionId
        productPromotions = product.productPromotions
    }
}
