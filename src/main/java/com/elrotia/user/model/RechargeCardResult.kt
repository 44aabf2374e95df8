/*
 * Holds a recharge card operation's outcome: status, new balance, limit and failure message.
 */
package com.elrotia.user.model

import java.math.BigDecimal

/**
 * RechargeCardResult
 *
 */
class RechargeCardResult {
    var status: Int? = null
    var balance: BigDecimal? = null
    var balanceLimit: String? = null
    var failMessage: String? = null
}
