/*
 * Immutable data holder for share details, with value equality and copy from the data class.
 */
package com.elrotia.cms.model

/**
 * String fields default to empty but accept null; canShare defaults to null.
 */
data class ShareInfo(val url: String? = "",
                     val title: String? = "",
                     val img: String? = "",
                     val appId: String? = "",
                     val downUrl: String? = "",
                     val canShare: Boolean? = null)
