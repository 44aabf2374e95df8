/*
 * Nullable latitude, longitude and beCode, all defaulting to null so any subset can be set.
 */
package com.elrotia.order.model.order

class NearStoreInput (
    var latitude: Double? = null,
    var longitude: Double? = null,
    var beCode: String? = null
)
