/*
 * Process-wide mutable payment flags held in a singleton; setParams restores the defaults of three
 * of them but leaves crmToken untouched.
 */
package com.elrotia.pay.model

object PaymentParams {
    var secretFreeStatus = "SF00"    // 是否支持小额免密

    var isWXPaid = false
    var crmToken: String? = null
    var hasDone = false

    fun isWalletSecretFree() = secretFreeStatus == "SF01"

    fun setParams() {
        secretFreeStatus = "SF00"
        isWXPaid = false
        hasDone = false
    }
}
