/*
 * Builds the cart change entry for one product, and JvmName sets the class name Java code sees to
 * ProductItemKt.
 */
@file:JvmName("ProductItemKt")

package com.elrotia.product.model

import com.elrotia.library.model.detail.ProductDetailInfo
import java.math.BigDecimal

/**
 * 获取加购项目
 * @param product ProductItem
 * @param isAdd Boolean
 * @return ProductDetailInfo
 */
fun ProductItem.getCartItem(
    product: ProductItem, // @ 产品项目
    isAdd: Boolean, // @ 是否添加
    withMembership: Boolean = false // @ 是否包含会员
): ProductDetailInfo {
    return ProductDetailInfo().apply {
        code = product.productCode
        type = product.productType
        // Each call covers a single unit: +1 when adding and -1 when removing.
        quantity = BigDecimal(if (isAdd) 1 else -1)

        if (product.isAddProductWithCard) {
            cardId = product.cardId
            cardType = product.cardType
        }
        // A null promotionInfo makes this check false, which leaves membershipCode unset.
        if (withMembership && product.promotionInfo?.withOrder == true) {
            membershipCode = product.promotionInfo?.membershipCode
        }
    }
}
