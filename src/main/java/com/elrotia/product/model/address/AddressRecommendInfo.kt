/*
 * Holds a recommended address: contact, city, street detail, coordinates, display text, distance
 * and an optional store.
 */
package com.elrotia.product.model.address

import com.elrotia.library.model.store.StoreInfoOutput

class AddressRecommendInfo {

    var id: String? = ""
    var fullName: String? = ""
    /**
     * Numeric fields start at zero and strings start empty, but all of them still accept null.
     */
    var gender: Int? = 0
    var phone: String? = ""
    var cityCode: String? = ""
    var cityName: String? = ""
    var address: String? = ""
    var detail: String? = ""
    var latitude: Double? = 0.0
    var longitude: Double? = 0.0
    var displayFullText: String? = ""
    var distance: Int? = 0
    /**
     * The store is the only field whose default is null.
     */
    var store: StoreInfoOutput? = null
}
