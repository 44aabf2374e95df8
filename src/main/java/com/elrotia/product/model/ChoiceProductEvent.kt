/*
 * Event describing a chosen product, its count, prices and coupon data; count is the only non-null
 * property, and every parameter after it defaults to null, so callers can omit them.
 */
package com.elrotia.product.model

import java.math.BigDecimal

/**
 * As a data class, equality and copy() cover all fifteen constructor properties.
 */
data class ChoiceProductEvent(var productCode:String?, var cardId:String?, var categoryName:String?, var submenuName:String?, var productType:Int?, var count:Int, var realPrice:BigDecimal? = null, var isPrepaid:Int? = null,
                              var couponChannel:Int? = null, var couponId:String? = null, var couponCode:String? = null, var promotionId: String? = null, var alcPrice:BigDecimal? = null, var originalPrice:BigDecimal?= null, var fromActivity:Int? = null)
