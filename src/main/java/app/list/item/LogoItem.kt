/*
 * Holds one logo list row for a multi-type adapter. Depending on the constructor used, it holds
 * only an itemType, a single Pic, or a list of Logo. Fields that were not set stay null.
 */
package app.list.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.elrotia.mall.model.Logo
import com.elrotia.mall.model.Pic

class LogoItem : MultiItemEntity{
    override var itemType: Int = 0
    var pic: Pic? = null
    var logos: List<Logo>? = null

    constructor(itemType: Int) {
        this.itemType = itemType
    }

    constructor(itemType: Int, pic: Pic?) {
        this.itemType = itemType
        this.pic = pic
    }

    constructor(itemType: Int, logos: List<Logo>?) {
        this.itemType = itemType
        this.logos = logos
    }
}
