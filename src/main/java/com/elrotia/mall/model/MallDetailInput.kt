/*
 * Carries the mutable, nullable inputs for a detail lookup.
 */
package com.elrotia.mall.model

class MallDetailInput {
    /**
     * spuId starts null, while cityCode and shopId start as empty strings.
     */
    var spuId: Long ? = null
    var cityCode: String? = ""
    var shopId: String? = ""
}
