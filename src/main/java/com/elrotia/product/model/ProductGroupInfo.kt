/*
 * Serializable sub-product entry; showName is read-only, and only this class can assign priceInfo.
 */
package com.elrotia.product.model

import com.elrotia.library.model.detail.PriceInfo

import java.io.Serializable

class ProductGroupInfo : Serializable {
    //商品code
    var subProductCode: String? = ""
    //展示名称
    val showName: String? = ""
    //价格信息对象
    var priceInfo: PriceInfo? = null
        private set
}
