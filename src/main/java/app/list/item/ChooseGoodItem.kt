package app.list.item

import com.elrotia.library.model.ChooseGood
import e.c.a.a.a.f.a

/**
 * The item type is fixed at construction and only read back through getItemType.
 */
class ChooseGoodItem (override var itemType: Int, var good: ChooseGood?) :
        a {
}
