/*
 * Carries a string value and a distance that is -1 until set; StoreValue groups one store's code,
 * coordinates and flags.
 */
package com.elrotia.library.model.store

class StoreDistanceEvent {
    var value: String? = ""
    var distance: Long? = -1

    class StoreValue(
            var storeCode: String? = "",
            var latitude: Double? = 0.0,
            var longitude: Double? = 0.0,
            var tid: String? = "",
            var ommWithorder: Boolean? = false,
            var bfcWithorder: Boolean? = false,
    )
}
