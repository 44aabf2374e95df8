package com.elrotia.product.model

/***
 * 分类上的标签
 */
data class ProductMenuTag(
    val categoryName: String?,
    val submenuName: String?,
    val nextSubmenuName: String?,
    val subMenuSize: Int?
)
