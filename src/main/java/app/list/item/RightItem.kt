/*
 * Pairs an itemType with one RightItemInfo for a multi-type list.
 */
package app.list.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.elrotia.library.model.RightItemInfo

class RightItem (override var itemType: Int, var rightInfo: RightItemInfo?) :
    MultiItemEntity {
}
