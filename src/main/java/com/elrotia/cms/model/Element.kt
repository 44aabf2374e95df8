/*
 * Describes one CMS content element by a numeric type code, with optional parameters and an
 * optional position among the article's products.
 */
package com.elrotia.cms.model

/**
 * CMS的内容元素模型
 */
data class Element(
    val type: Int,
    val params: ElementParam?,
    var productPosition:Int? = null //文中商品的顺序位置
) {

    companion object {
        const val TITLE = 1000

        const val TIME = 1001

        const val FOOTER = 1002

        const val MEAL = 6
        const val MULTI_MEAL = 601

        const val TEXT = 1
        const val IMAGE = 2
        const val VIDEO = 3
        const val PRODUCT = 4
        const val STORE = 5
        const val ECS = 8
        const val BANNER = 201
        const val MULTI_IMAGE = 202

    }

    fun getImage():ElementImage?{
        // Returns the first image, or null when params is null or images is null or empty.
        return if(params?.images.isNullOrEmpty()) null else params?.images?.get(0)
    }

    fun isProduct(): Boolean {
        // Only MEAL and MULTI_MEAL count here, so PRODUCT (4) and ECS return false.
        return type == MEAL || type == MULTI_MEAL
    }

}
