/*
 * Single-method contract for models reporting an integer type code.
 */
package com.elrotia.order.model.coupon

interface IDialogModel {
    fun getType(): Int
}
