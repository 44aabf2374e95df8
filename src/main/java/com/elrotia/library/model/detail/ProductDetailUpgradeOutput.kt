/*
 * Mutable holder for an upgrade result: display strings and images, an integer price, a visibility
 * flag and the product it upgrades to.
 */
package com.elrotia.library.model.detail

class ProductDetailUpgradeOutput {
    var ommImageInteger: String? = null
    var ommImageDecimal: String? = null
    var productName: String? = null
    var productImage: String? = null
    var bannerBackground: String? = null
    var upgradePrice: Int? = null
    var show: Boolean? = null
    var upgradeProduct: ProductDetailInfo? = null
}
