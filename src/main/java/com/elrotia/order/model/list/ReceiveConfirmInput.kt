/*
 * Request body carrying the order id for a receive confirmation.
 */
package com.elrotia.order.model.list

class ReceiveConfirmInput (
    var orderId: String?
)
