/*
 * Mutable request for confirming arrival, carrying user and store coordinates as strings,
 * distance, eat type and a force flag.
 */
package com.elrotia.order.model.order

data class ConfirmArriveInput (
    var distance: Int? = null,
    var eatType: Int? = null,
    var forceConfirm: Boolean = false,
    var latitude: String? = null,
    var longitude: String? = null,
    var storeCode: String = "",
    var storeLatitude: String? = null,
    var storeLongitude: String? = null,
)
