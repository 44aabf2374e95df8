/*
 * Immutable arrival-confirmation result: text fields default to empty strings, confirmSuccess and
 * distance to null, and validationResult to false.
 */
package com.elrotia.order.model.order

data class ConfirmArriveOutput (
    val arrivedText: String? = "",
    val confirmSuccess: Boolean? = null,
    val confirmTips: String? = "",
    val confirmToast: String? = "",
    val distance: Int? = null,
    val laterArriveText: String? = "",
    val validationResult: Boolean? = false
)
