/*
 * Groups the products at one point level, with a flag for label visibility.
 */
package com.elrotia.reward.model

class PointPlateInfo {

    var pointLevel: Int? = null
    var productList: List<ProductInfo>? = null
    /**是否显示标签*/
    var isLabelVisible: Boolean = false

}
