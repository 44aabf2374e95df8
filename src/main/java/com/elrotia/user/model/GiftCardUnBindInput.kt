/*
 * Immutable holder of a single non-null card number.
 */
package com.elrotia.user.model

class GiftCardUnBindInput(val cardNo: String)
