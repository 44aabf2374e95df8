package com.elrotia.product.model

import java.io.Serializable

/**
 * Serializable holder for a nullable text and url, both starting null.
 */
class StoreEntranceInfo : Serializable {
    var text: String? = null
    var url: String? = null
}
