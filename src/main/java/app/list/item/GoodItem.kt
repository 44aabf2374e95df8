package app.list.item

import com.elrotia.library.model.ActGood
import e.c.a.a.a.f.a

/**
 * The item type is fixed at construction and only read back through getItemType, so it has no
 * setter here.
 */
class GoodItem  (override var itemType: Int, var good: ActGood?,  var checked: Boolean?) : a {
}
