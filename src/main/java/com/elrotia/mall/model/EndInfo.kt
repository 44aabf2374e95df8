/*
 * The description of an ending, with nullable bid, shot and sign-up flags.
 */
package com.elrotia.mall.model

/**
 * Only orderId is declared non-nullable.
 */
data class EndInfo(
        var desc: String?,
        var hasBid: Boolean?,
        var hasGetShot: Boolean?,
        var hasSignUp: Boolean?,
        var orderId: String
)
