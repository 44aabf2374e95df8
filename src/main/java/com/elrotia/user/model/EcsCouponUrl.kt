/*
 * Holds a single optional URL, null by default, in an immutable data class.
 */
package com.elrotia.user.model

data class EcsCouponUrl(
    val url: String? = null
)
