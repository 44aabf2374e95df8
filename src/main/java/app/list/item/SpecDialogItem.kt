/*
 * Holds one row of a multi-type dialog list: an item type, a Spec and an optional text, all
 * mutable. Both constructors take the same first three arguments and differ only in whether text
 * is given.
 */
package app.list.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.elrotia.mall.model.Mapping
import com.elrotia.mall.model.Spec

/**
 * Row holding one Spec and an optional text.
 */
class SpecDialogItem : MultiItemEntity{
    override var itemType: Int = 0
    var spec: Spec? = null
    var text: String? = null

    /**
     * mappings is accepted but never stored, and text stays null.
     */
    constructor(
        itemType: Int,
        spec: Spec?,
        mappings: List<Mapping>?,
    ) {
        this.itemType = itemType
        this.spec = spec
    }

    /**
     * mappings is ignored here too; only spec and text are kept.
     */
    constructor(
        itemType: Int,
        spec: Spec?,
        mappings: List<Mapping>?,
        text: String?,
    ) {
        this.itemType = itemType
        this.spec = spec
        this.text = text
    }
}
