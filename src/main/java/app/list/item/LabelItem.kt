/*
 * Wraps either a Label or an Activity as a list row, together with a nullable checked flag. The
 * secondary constructor delegates with a null label, so a row built from an activity never carries
 * a label.
 */
package app.list.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.elrotia.mall.model.Activity
import com.elrotia.reward.model.Label

class LabelItem  (override var itemType: Int, var label: Label?) :  MultiItemEntity {

    var checked: Boolean? = false
     var activity: Activity? = null
    constructor(itemType: Int, activity: Activity?, checked: Boolean?) : this(
        itemType,
        null
    ) {
        this.activity = activity
        this.checked = checked
    }
}
