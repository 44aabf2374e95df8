/*
 * Plain data holder for a recharge card: number, amounts as BigDecimal, effective text, button
 * name and code pairs and agreement details, with every field nullable and null until assigned.
 */
package com.elrotia.user.model

import java.math.BigDecimal

/**
 * RechargeCardInfo
 *
 */
class RechargeCardInfo {
    var cardNumber: String? = null
    var denomination: BigDecimal? = null
    var balance: BigDecimal? = null
    var balanceIsLimit: Boolean? = null
    var couponId: String? = null
    var effectiveText: String? = null
    var buttons: List<Button>? = null
    var agreement: Agreement? = null

    inner class Button {
        var name: String? = null
        var code: String? = null
    }
    inner class Agreement {
        var contextIds: List<Int>? = null
        var balanceLimit: BigDecimal? = null
    }
}
