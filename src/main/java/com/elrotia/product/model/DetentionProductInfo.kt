/*
 * Holds one product's display data: code, title, subtitle, name, image, and two price texts for
 * standalone sale and combo state.
 */
package com.elrotia.product.model

class DetentionProductInfo {
    /**
     *商品code
     */
    var productCode:String?=null
    /**
     *标题
     */
    var title:String?=null
    /**
     *子标题内容
     */
    var subTitle:String?=null
    /**
     *商品介绍
     */
    var productName:String?=null
    /**
     *商品图片
     */
    var productImage:String?=null
    /**
     * 单独售卖图标商品价格
     */
    var priceText:String?=null
    /**
     *套餐状态时，价格文字
     */
    var separatePriceText:String?=null

}
