/*
 * Wraps a PointTabOutputItem as a list row whose layout the adapter picks from itemType.
 */
package app.list.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.elrotia.mall.model.list.PointTabOutputItem

class PointTabItem(override var itemType: Int, var item: PointTabOutputItem?) :
    MultiItemEntity {
    companion object {
        /**
         * Returns the constant 1. The constructor does not use it, so itemType is whatever the
         * caller passes.
         */
        fun getTypeCode() = 1
    }
}
