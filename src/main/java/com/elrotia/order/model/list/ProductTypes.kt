package com.elrotia.order.model.list

/**
 * Kinds of goods in a mall order (Good.type).
 */
object ProductTypes {
    /** Goods such as vouchers and cards, whose picture is an icon shown centred rather than fitted. */
    const val SPECIAL = 2
}
