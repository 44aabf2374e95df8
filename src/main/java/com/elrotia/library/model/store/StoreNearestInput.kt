/*
 * Collects the query fields for a nearest-store lookup. The type and showType defaults equal the
 * companion's STORE_TYPE_PICK_UP and SHOW_TYPE_RECOMMEND values.
 */
package com.elrotia.library.model.store

class StoreNearestInput {

    var addressId: String? = null
    var cityCode: String? = null
    var date: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var recommend: Boolean? = null
    var storeCode: String? = null
    var time: String? = null

    var isCityCenter: Int? = 0
    var type: String? = "pickup"
    var orderType: Int? = 1
    var beType: Int? = 0
    var orderMode: String? = ""
    var showType: String? = "1"

    companion object {
        const val STORE_TYPE_PICK_UP = "pickup"
        const val STORE_TYPE_MDS = "mds"
        const val SHOW_TYPE_RECOMMEND = "1"
    }
}
