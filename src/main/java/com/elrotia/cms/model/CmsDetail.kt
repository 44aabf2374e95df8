/*
 * Holds one CMS article's detail: metadata, its element list, interaction counts, and an optional
 * product area and share info, with checks that classify it by its state and contentType codes.
 */
package com.elrotia.cms.model

import com.elrotia.cms.model.product.ProductOutput

data class CmsDetail(
    val title: String,
    val shortTitle: String,
    val publishTime: String,
    val contentType: Int,
    val state: Int,
    val content: MutableList<Element>,
    val interact: CmsInteract,

    val productArea: ProductOutput? = null,
    val shareInfo: ShareInfo? = null
) {
    /**
     * These are assigned after construction, and reading one before that throws; being outside the
     * primary constructor, they are left out of equals, hashCode and copy.
     */
    lateinit var detailId: String
    lateinit var pageSource: String
    lateinit var moduleName: String

    /**
     * 是否文章过期
     */
    fun isOverDue(): Boolean {
        return state == 10
    }

    /**
     * 是否图文
     */
    fun isMultiMedia(): Boolean {
        return contentType == 1
    }

    /**
     * 是否视频
     */
    fun isVideo(): Boolean {
        return contentType == 2
    }

    /**
     * 是否Banner
     */
    fun isBanner(): Boolean {
        return contentType == 3
    }
}
