/*
 * Describes one menu category for display: its code, name, images and tags, its products and
 * sub-categories, exclusive-category flags, and layout hints for an empty bottom filler item.
 */
package com.elrotia.product.model

import java.io.Serializable
import java.util.ArrayList

/**
 * Serializable, so ProductItem and CategoryItem in its lists must be serializable as well;
 * footerHeight and mcCafeFlag are non-null, while every other field is nullable.
 */
class DaypartItem: Serializable {
    /**
     * 分类编码
     */
    var categoryCode: String? = ""

    /**
     * 分类名字
     */
    var categoryName: String? = ""

    /**
     * 底图
     */
    var image: String? = ""

    /**
     * 非选中图片
     */
    var unselectedImg: String? = ""

    /**
     * 商品大背景
     */
    var productBigBgImage: String? = ""

    /**
     * categoryTags
     */
    var categoryTags: ArrayList<String>? = null

    /**
     * 分类下的商品
     */
    var productList: ArrayList<ProductItem>? = null

    /**
     * 分类
     */
    var categories: ArrayList<CategoryItem>? = null

    /**
     * 是否独立分类标记
     */
    var exclusiveCategory: Boolean? = null

    /**
     * 独立分类开关
     */
    var enableExclusive: Boolean? = null

    /**
     * 麦咖啡标签
     */
    var mcCafeFlag = false

    /**
     * 底部填充高度
     */
    var footerHeight: Int = 0

    /**
     * 是否显示为空商品底部
     */
    var isFooter: Boolean? = false

}
