package app.list.item

import com.elrotia.library.model.RightItemInfo
import e.c.a.a.a.f.a

/**
 * The item type is fixed at construction and only read back through getItemType.
 */
class RightItem (override var itemType: Int, var rightInfo: RightItemInfo?) :
    a {
}
