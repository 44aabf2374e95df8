/*
 * Wraps one Redeem as a list row for a multi-type adapter. The companion exposes the item type
 * numbers 1 to 4 as functions. They are marked @JvmStatic so Java code can call them directly on
 * RedeemItem.
 */
package app.list.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.elrotia.mall.model.Redeem

class RedeemItem : MultiItemEntity{
    override var itemType: Int = 0
    var redeem: Redeem? = null

    constructor(itemType: Int) {
        this.itemType = itemType
    }

    constructor(itemType: Int, redeem: Redeem?) {
        this.itemType = itemType
        this.redeem = redeem
    }

    constructor(itemType: Int, placeRecord: String?) {
        this.itemType = itemType
    }

    /**
     * Because the companion is named, Kotlin callers can write either RedeemItem.typeOne() or
     * RedeemItem.TypeConstants.typeOne(), and both return 1.
     */
    companion object TypeConstants {
        @JvmStatic
        fun typeOne(): Int {
            return 1
        }

        @JvmStatic
        fun typeTwo(): Int {
            return 2
        }

        @JvmStatic
        fun typeThree(): Int {
            return 3
        }

        @JvmStatic
        fun typeFour(): Int {
            return 4
        }
    }
}
