/*
 * Holds policy data in read-only fields: two nullable notice strings and a nullable array of
 * TermsInfo; because the array is an Array, data-class equality compares it by reference, not by
 * contents.
 */
package com.elrotia.library.model

data class PolicyInfo (
		val noticeCn: String?,
		val noticeEn: String?,
		val terms: Array<TermsInfo>?
)
