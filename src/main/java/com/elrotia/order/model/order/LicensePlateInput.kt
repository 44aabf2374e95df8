/*
 * Holds a license plate number taken from the constructor argument.
 */
package com.elrotia.order.model.order

class LicensePlateInput(licenseNumber: String) {
    var licenseNumber: String? = null

    init {
        this.licenseNumber = licenseNumber
    }
}
