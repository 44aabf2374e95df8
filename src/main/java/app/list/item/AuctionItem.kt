/*
 * Holds one auction row for a multi-type list. itemType, which MultiItemEntity requires, is what
 * the adapter reads to choose a layout. The other fields carry what that row shows.
 */
package app.list.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.elrotia.mall.model.list.MyAuctionInfo

class AuctionItem : MultiItemEntity{
    override var itemType: Int = 0
    var title: String? = ""
    var subtitle: String? = ""
    var auctionInfo: MyAuctionInfo? = null
    var selected: Boolean? = false
    var price: String? = ""
    var count: Int? = 0

    /**
     * Each constructor sets itemType and only the fields it takes. The rest keep their defaults,
     * such as empty strings, a false selected flag and a null auctionInfo.
     */
    constructor(itemType: Int) {
        this.itemType = itemType
    }

    constructor(itemType: Int, title: String?) {
        this.itemType = itemType
        this.title = title
    }

    constructor(itemType: Int, auctionInfo: MyAuctionInfo?, price: String?, count: Int?) {
        this.itemType = itemType
        this.auctionInfo = auctionInfo
        this.price = price
        this.count = count
    }

    /**
     * Same as the four-argument form but also sets subtitle. title stays empty here.
     */
    constructor(itemType: Int, auctionInfo: MyAuctionInfo?, subtitle: String?, price: String?, count: Int?) {
        this.itemType = itemType
        this.auctionInfo = auctionInfo
        this.subtitle = subtitle
        this.price = price
        this.count = count
    }
}
