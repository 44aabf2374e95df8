/*
 * Lets each list row model report its view type; the seven constants below give the values 1
 * through 7.
 */
package com.elrotia.mall.model.list

interface IBaseModel {
    fun getViewType(): Int?

    companion object {
        const val VIEW_TYPE_SALE_BANNER = 1
        const val VIEW_TYPE_BANNER = 2
        const val VIEW_TYPE_NEW_RECOMMEND = 3
        const val VIEW_TYPE_FLASH_SALE = 4
        const val VIEW_TYPE_RECOMMEND = 5
        const val VIEW_TYPE_BOTTOM = 6
        const val VIEW_TYPE_GIFTS = 7
    }
}
