/*
 * Holds a card type name and its discount amount as text.
 */
package com.elrotia.order.model.order

class McCafeCard {
    var cardTypeName: String? = null

    var discountAmount: String? = null
}
