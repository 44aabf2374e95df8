/*
 * Banner request parameters: city code defaults empty, shop id to "1".
 */
package com.elrotia.mall.model.list

class MallListBannerInput {
    var cityCode: String? = ""
    var shopId: String? = "1"
}
