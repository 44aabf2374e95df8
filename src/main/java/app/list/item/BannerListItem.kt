/*
 * Holds one row of a mall list for a multi-type adapter. Each of the three constructors fills one
 * group of fields: banners with a point account, a flash list, or a named list of RedeemItem rows.
 * Each also sets itemType. Fields outside the chosen group keep their defaults.
 */
package app.list.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.elrotia.mall.model.FlashListOutput
import com.elrotia.mall.model.list.MallBannerInfo
import com.elrotia.mall.model.list.PointAccountOutput

class BannerListItem: MultiItemEntity {

    override var itemType: Int = 0
    var banners: ArrayList<MallBannerInfo>? = null
    var pointAccount: PointAccountOutput? = null

    constructor(itemType: Int, banners: ArrayList<MallBannerInfo>?, pointAccount: PointAccountOutput?, extra: String?) {
        this.itemType = itemType
        this.banners = banners
        this.pointAccount = pointAccount
        // Property initializers, even those declared further down, run before this constructor
        // body, so tip keeps the passed value rather than being reset to empty.
        this.tip = extra
    }

    var flashList: FlashListOutput? = null
    var tip: String? = ""

    constructor(itemType: Int, flashList: FlashListOutput?, extra: String?) {
        this.itemType = itemType
        this.flashList = flashList
        this.tip = extra
    }

    var name: String? = ""
    var items: ArrayList<RedeemItem>? = ArrayList()

    constructor(itemType: Int, items: ArrayList<RedeemItem>?, name: String?) {
        this.itemType = itemType
        this.items = items
        this.name = name
    }
}
