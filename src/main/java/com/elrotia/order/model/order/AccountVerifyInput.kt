/*
 * Holds an order id, which stays null until it is assigned.
 */
package com.elrotia.order.model.order

class AccountVerifyInput {
    var orderId: String? = null
}
