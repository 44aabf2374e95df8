/*
 * Pairs an itemType with one ChooseGood for a multi-type list.
 */
package app.list.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.elrotia.library.model.ChooseGood

class ChooseGoodItem (override var itemType: Int, var good: ChooseGood?) :
        MultiItemEntity {
}
