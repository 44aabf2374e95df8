/*
 * Captures the generic list type Gson needs to parse cart coupons.
 */
package com.elrotia.product.activity

import com.google.gson.reflect.TypeToken
import com.elrotia.library.model.detail.ProductCartCoupon

internal class CartCouponListTypeToken : TypeToken<ArrayList<ProductCartCoupon?>?>()
