/*
 * Holds the id, name and image of one product.
 */
package com.elrotia.mall.model

class MallProductListItem {
    var productId: String? = ""
    var productName: String? = ""
    /**
     * An item whose image is never set shows a preset image rather than an empty string.
     */
    var image: String? = "https://images.example/pcm/sit/menu/20200819a0408/product/MS_507242_320.png"
}
