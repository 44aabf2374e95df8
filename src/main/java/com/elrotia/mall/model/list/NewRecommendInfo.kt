/*
 * Holds one recommended item's display fields as nullable strings that start empty rather than
 * null.
 */
package com.elrotia.mall.model.list

class NewRecommendInfo {

    var spuId: String? = ""
    var imgHsb: String? = ""
    /**
     * Starts as TYPE_ENTITY until something assigns another type.
     */
    var type: String? = TYPE_ENTITY  //1 虚拟商品，2 实物商品
    var name: String? = ""
    var price: String? = ""
    var url: String? = ""
    var hottingIcon: String? = ""
    var backgroundImage: String? = ""

    companion object {
        const val TYPE_VIRTUAL = "1"
        const val TYPE_ENTITY = "2"
    }
}
