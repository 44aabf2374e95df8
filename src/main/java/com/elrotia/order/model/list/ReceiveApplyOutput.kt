/*
 * Receive-apply result carrying a confirm title, message and Opt list.
 */
package com.elrotia.order.model.list

data class ReceiveApplyOutput(
    var confirmTitle: String?,
    var msg: String?,
    var opts: List<Opt>?
)
