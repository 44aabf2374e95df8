/*
 * Wraps a Tab as a list row. Its getTypeCode always returns 1, whatever itemType holds.
 */
package app.list.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.elrotia.mall.model.Tab

class TabItem(override var itemType: Int, var tab: Tab?) : MultiItemEntity {
    companion object {
        fun getTypeCode() = 1
    }
}
