/*
 * Serializable holder for an association entry, with several price amounts and their texts, a
 * code, an image and a list of DePositTitle segments.
 */
package com.elrotia.library.model.detail

import java.io.Serializable
import java.math.BigDecimal

class DePositAssociation : Serializable {
    var type: Int? = 0
    var title: String? = null
    var price: BigDecimal? = null
    var priceText: String? = null
    var subTotalPrice: BigDecimal? = null
    var realSubTotalPrice: BigDecimal? = null
    var code: String? = null
    var image: String? = null
    var subtitle: String? = null
    /**
     * Non-null and defaulting to 0, unlike the nullable fields around it.
     */
    var selectStatus: Int = 0
    var name: String? = ""
    var urText: String? = null
    var titles: List<DePositTitle>? = null
}
