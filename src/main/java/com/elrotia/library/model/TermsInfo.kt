/*
 * Immutable value holding termsCn, termsEn and their two URL counterparts, all nullable.
 */
package com.elrotia.library.model

data class TermsInfo(
    val termsCn: String?,
    val termsEn: String?,
    val termsurlCn: String?,
    val termsurlEn: String?
)
