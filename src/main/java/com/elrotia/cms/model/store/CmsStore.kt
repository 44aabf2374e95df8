/*
 * Groups a store area title, its mutable store detail list, and a list link's text and URL.
 */
package com.elrotia.cms.model.store

data class CmsStore(
    val storeAreaTitle: String?,
    val storeList: MutableList<CmsStoreDetail>?,
    val storeListText: String?,
    val storeListUrl: String?
)
