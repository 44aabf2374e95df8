package app.list.item

import com.elrotia.mall.model.list.ActivityLabelInfo
import e.c.a.a.a.f.a

/**
 * With no constructor that sets it, itemType is always 0, and labelInfo starts as null.
 */
class ActivityLabelItem: a {
    override var itemType: Int = 0
    var labelInfo : ActivityLabelInfo? = null

}
