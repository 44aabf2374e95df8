/*
 * Request fields for a points exchange: shop, city, category type, scene, execute type, a
 * pre-commit number, and goods given as SKU ids whose count defaults to 1.
 */
package com.elrotia.order.model.order

class PointsInput {

    var shopId: Int? = null

    var cityCode: String? = null

    var catType: Int? = null

    var scene: Int? = null

    var executeType: Int? = null

    var preCommitNo: String? = null

    var goods: List<Goods>? = null

    class Goods {

        var skuId: Int? = null

        var count: Int = 1
    }
}
