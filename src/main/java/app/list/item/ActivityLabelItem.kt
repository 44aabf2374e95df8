package app.list.item

import com.elrotia.mall.model.list.ActivityLabelInfo
import e.c.a.a.a.f.a

/**
 * With no constructor that sets it, itemType is always 0, and labelInfo starts as null.
 */
class ActivityLabelItem: a {
    private var itemType = 0
    var labelInfo : ActivityLabelInfo? = null

    override fun getItemType(): Int {
        return itemType
    }
}
