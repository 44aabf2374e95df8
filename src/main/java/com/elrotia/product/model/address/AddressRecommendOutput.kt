package com.elrotia.product.model.address

/**
 * Wraps one recommended address, which stays null until it is set.
 */
class AddressRecommendOutput {

    var address: AddressRecommendInfo? = null
}
