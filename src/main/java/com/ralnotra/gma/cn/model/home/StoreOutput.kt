/*
 * Pairs mds and pickup StoreInfoOutput values from the library; each may be null.
 */
package com.ralnotra.gma.cn.model.home

import com.elrotia.library.model.store.StoreInfoOutput

class StoreOutput {
    var mdsStore: StoreInfoOutput? = null
    var pickupStore: StoreInfoOutput? = null
}
