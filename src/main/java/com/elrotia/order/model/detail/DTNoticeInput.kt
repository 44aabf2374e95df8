/*
 * Request parameters pairing a car license plate with a store code.
 */
package com.elrotia.order.model.detail

class DTNoticeInput(
    var carLicensePlate: String? = null,
    var storeCode: String? = null
)
