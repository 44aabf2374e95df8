package com.elrotia.product.model.address

/**
 * Holds a city code plus latitude and longitude, defaulting to empty and zero.
 */
class AddressRecommendInput {

    var cityCode: String? = ""
    var latitude: Double? = 0.0
    var longitude: Double? = 0.0
}
