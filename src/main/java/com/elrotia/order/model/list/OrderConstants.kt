package com.elrotia.order.model.list

/**
 * Values of a mall order's fields (Order.giftType).
 */
object OrderConstants {
    /** A gift for one person. */
    const val GIFT_TYPE_SEND = 1

    /** A gift shared among several people. */
    const val GIFT_TYPE_SHARE = 2
}
