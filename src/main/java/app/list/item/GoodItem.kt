/*
 * Pairs an itemType with one ActGood and its nullable checked flag.
 */
package app.list.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.elrotia.library.model.ActGood

class GoodItem  (override var itemType: Int, var good: ActGood?,  var checked: Boolean?) : MultiItemEntity {
}
