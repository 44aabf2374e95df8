/*
 * Multi-item list entry whose itemType reads the mutable type, so changing type changes which view
 * the adapter picks; Java callers may omit label.
 */
package com.elrotia.reward.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class ProductUseInfo @JvmOverloads constructor(var type: Int, var label: Label? = null) : MultiItemEntity {
    companion object {
        const val TYPE_MALL_DIALOG_1 = 1
    }

    override val itemType: Int
        get() = type
}
