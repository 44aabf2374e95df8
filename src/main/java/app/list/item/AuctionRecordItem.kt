/*
 * Holds one row of an auction record list for a multi-type adapter. Depending on the constructor
 * used, it carries either a place record or a plain text line, and itemType decides how it is
 * shown.
 */
package app.list.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.elrotia.mall.model.AuctionPlaceRecord

class AuctionRecordItem : MultiItemEntity{
    override var itemType: Int = 0
    var text: String? = ""
    var placeRecord: AuctionPlaceRecord? = null

    constructor(itemType: Int, placeRecord: AuctionPlaceRecord?) {
        this.itemType = itemType
        this.placeRecord = placeRecord
    }

    constructor(itemType: Int, text: String?) {
        this.itemType = itemType
        this.text = text
    }
}
