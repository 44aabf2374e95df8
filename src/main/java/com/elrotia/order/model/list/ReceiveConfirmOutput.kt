/*
 * Receive-confirm result holding a nullable success flag and tips text.
 */
package com.elrotia.order.model.list

data class ReceiveConfirmOutput(
    var confirmResult: Boolean?,
    var tips: String?
)
