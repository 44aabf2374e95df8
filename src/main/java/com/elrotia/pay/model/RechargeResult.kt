/*
 * Recharge outcome with a nullable status flag, title and message, all unset initially.
 */
package com.elrotia.pay.model

class RechargeResult {

    var status: Boolean? = null
    var title: String? = null
    var msg: String? = null
}
