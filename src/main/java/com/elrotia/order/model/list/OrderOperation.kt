/*
 * Holds one order operation's code, display name and target URL.
 */
package com.elrotia.order.model.list

data class OrderOperation(
    var code: String?,
    var name: String?,
    var url: String?
)
