/*
 * Describes one single item inside a combo as a Serializable bean. parentIndex and childIndex
 * locate the item, and canRemove defaults to true, so an item can be removed unless it is set
 * otherwise.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

/**
 * 描述 : 套餐包含的单品信息
 */
class ProductDetailItem: Serializable {
    /**
     * 大项ID - 即套餐包含的小套餐ID，没有就传0
     */
    var parentIndex: Int? = null
    /**
     * 小项ID - 即套餐包含的单品ID
     */
    var childIndex: Int? = null
    /**
     * 套餐包含的单品图片
     */
    var productImage: String? = null
    /**
     * 单品名称
     */
    var productName: String? = null
    /**
     * 单品份量和热量
     */
    var productDes: String? = null
    /**
     * 单品编码
     */
    var code: String? = null
    /**
     * 是否可以移除单品
     */
    var canRemove: Boolean = true

    /**
     * 如果套餐确定了，那么进入下一个页面的时候，需要用到该字段，供订单详情、下单
     */
    var comboIndex: Int? = null

    /**
     * This is an Int flag, not a Boolean, and defaults to 0.
     */
    var hasCustomization: Int? = 0
}
