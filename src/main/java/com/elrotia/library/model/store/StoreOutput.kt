/*
 * Groups a list of stores with a recommended address and a datetime string.
 */
package com.elrotia.library.model.store

import com.elrotia.library.rn.model.RNSaveAddressInfo

class StoreOutput {


    var stores: ArrayList<StoreInfoOutput>? = null
    var recommendAddress: RNSaveAddressInfo? = null
    var datetime : String? = ""

}
