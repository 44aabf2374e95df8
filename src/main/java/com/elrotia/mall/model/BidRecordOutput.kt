/*
 * An icon, a fallback text and a nullable list of bid record strings.
 */
package com.elrotia.mall.model

data class BidRecordOutput(
        var icon: String?,
        var defaultText: String?,
        var records: List<String>?)
