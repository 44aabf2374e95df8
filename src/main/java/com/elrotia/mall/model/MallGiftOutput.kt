/*
 * Describes one gift entry: display text with an English title, colour, icon, sales count, shop id
 * and its goods.
 */
package com.elrotia.mall.model

/**
 * No parameter has a default, so every value must be passed, though each may be null.
 */
data class MallGiftOutput(    
        var color: String?,
        var desc: String?,
        var icon: String?,
        var prefix: String?,
        var suffix: String?,
        var title: String?,
        var titleEn: String?,
        var sales: Int?,
        var shopId: Long?,
        var goods: List<Good>?,
)
