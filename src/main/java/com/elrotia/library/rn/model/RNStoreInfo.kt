/*
 * Mutable holder for a current store, a wrapped list of stores and a page-source string, all null
 * by default.
 */
package com.elrotia.library.rn.model

import com.elrotia.library.model.store.StoreInfoOutput

class RNStoreInfo {
    var currentStore: StoreInfoOutput? = null
    var storeList: StoreInfo? = null
    var pageSource: String? = null

    class StoreInfo {
        var stores: List<StoreInfoOutput>? = null
    }
}
