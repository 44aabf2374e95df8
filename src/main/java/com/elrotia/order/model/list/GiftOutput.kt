/*
 * Mutable gift holder whose name and url both start null until assigned.
 */
package com.elrotia.order.model.list

class GiftOutput {
    var name: String? = null
    var url: String? = null
}
