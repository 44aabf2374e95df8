/*
 * Wraps one activity label as a list row whose itemType picks the adapter layout.
 */
package app.list.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.elrotia.mall.model.list.ActivityLabelInfo

class ActivityLabelItem: MultiItemEntity {
    override var itemType: Int = 0
    var labelInfo : ActivityLabelInfo? = null

}
