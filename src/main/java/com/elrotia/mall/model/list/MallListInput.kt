/*
 * List request parameters: shop id defaults to "1", city code empty.
 */
package com.elrotia.mall.model.list

class MallListInput {
    var shopId: String? = "1"
    var cityCode: String? = ""
}
