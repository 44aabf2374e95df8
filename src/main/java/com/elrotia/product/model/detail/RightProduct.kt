package com.elrotia.product.model.detail

import java.io.Serializable

//权益商品
class RightProduct: Serializable {
    var productCode: String? = null //商品code
    var productName: String? = null //商品名称
    var productImage: String? = null //商品图片
    var productType: Int? = null //商品类型 0常规商品 1配方商品 2单品多规格 3多品多规格
    var gapPriceText: String? = null //差价
    var separatePriceText: String? = null //单买文案
    /**
     * Example from the rule: 12.50 is shown as "12.5" and 12.00 as "12".
     */
    var priceText: String? = null  // 用券后的需支付金额（已保留2位小数，小数部分为0则舍记，末位小数为0则舍记，四舍五入）
    var pmtInfo: PmtInfo? = null
    var badgeImg: String? = null //营销角标图片
}
