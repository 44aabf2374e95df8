/*
 * Describes one flash sale item with mostly string fields defaulting to empty; the constants give
 * named status and type values.
 */
package com.elrotia.mall.model.list

import java.math.BigDecimal

class MallFlashSaleInfo {
    companion object {
        const val STATUS_SELLING = "SELLING"
        const val STATUS_WARMUP = "WARMUP"

        const val TYPE_VIRTUAL = "1"
        const val TYPE_ENTITY = "2"
    }

    var linePrice: String? = ""
    var status: String? = ""
    var name: String? = ""
    var url: String? = ""
    /**
     * Defaults to TYPE_ENTITY, "2", when no type is set.
     */
    var type: String? = "2"
    var icon: String? = ""
    var second: BigDecimal? = null
    var price: String? = ""
    var text: String? = ""
    var spuId: String? = ""
    var position: Int? = 0
}
