/*
 * Event wrapper carrying an optional CartUpdateInput, which stays null until assigned.
 */
package com.elrotia.product.model

import com.elrotia.product.model.cart.CartUpdateInput

class CouponAddEvent {
    var input: CartUpdateInput? = null
}
