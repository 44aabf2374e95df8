/*
 * One product line in an order suggestion, with its code, name, quantity and two amounts.
 */
package com.elrotia.order.model.order

import java.math.BigDecimal

class OrderSuggestionItem {
    var productCode: String? = null
    var productName: String? = null
    var quantity: Int = 0
    var subtotal: BigDecimal? = null // 商品原价
    var realSubtotal: BigDecimal? = null // 订单中此商品最终支付金额
}
