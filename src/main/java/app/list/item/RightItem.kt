package app.list.item

import com.elrotia.library.model.RightItemInfo
import e.c.a.a.a.f.a

/**
 * The item type is fixed at construction and only read back through getItemType.
 */
class RightItem (private var itemType: Int, var rightInfo: RightItemInfo?) :
    a {
    override fun getItemType(): Int {
        return itemType
    }
}
