/*
 * Pairs a card number with a card password. Both are nullable and mutable, so the pair is one
 * editable value.
 */
package com.elrotia.user.model

data class RechargeRequestInput(var cardNumber: String?, var cardPass: String?)
