/*
 * Holds one row of an auction option list for a multi-type adapter, with itemType selecting the
 * layout. Each constructor fills only the fields its row kind needs and leaves the rest at false,
 * empty, zero or null. A row built for options therefore carries no auctionInfo, and the reverse
 * also holds.
 */
package app.list.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.elrotia.mall.model.list.MyAuctionInfo
import com.elrotia.mall.model.list.Option

class AuctionOptionItem : MultiItemEntity {
    override var itemType: Int = 0
    var text: String? = ""
    var flag: Boolean? = false
    var enabled: Boolean? = false
    /**
     * Stays null unless the six-argument constructor supplies a list.
     */
    var options: List<Option>? = null
    var auctionInfo: MyAuctionInfo? = null
    var number: Int? = 0
    var visible: Boolean? = false
    var label: String? = ""

    constructor(itemType: Int) {
        this.itemType = itemType
    }

    constructor(itemType: Int, text: String?) {
        this.itemType = itemType
        this.text = text
    }

    constructor(itemType: Int, text: String?, extra: Boolean?, flag: Boolean?, options: List<Option>?, enabled: Boolean?) {
        this.itemType = itemType
        this.text = text
        this.enabled = extra
        this.options = options
        this.flag = enabled
    }

    /**
     * Builds rows tied to an auction record. text, the Boolean fields and options keep their
     * defaults.
     */
    constructor(itemType: Int, auctionInfo: MyAuctionInfo?, number: Int?, label: String?) {
        this.itemType = itemType
        this.auctionInfo = auctionInfo
        this.number = number
        this.label = label
    }
}
