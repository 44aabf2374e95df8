/*
 * Holds the data for one row of a multi-type order list. It implements MultiItemEntity so an
 * adapter can choose a layout from itemType. Each constructor fills only the fields that belong to
 * one kind of row: a goods line, an invoice, an address with a tip, gift options, or other-right
 * info. Every other field keeps its declared default, so readers must know which fields a given
 * itemType carries.
 */
package app.list.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.elrotia.library.model.ActivitiesDetail
import com.elrotia.library.model.Agreement
import com.elrotia.library.model.Gift
import com.elrotia.library.model.GiftOpt
import com.elrotia.library.model.GoodsDetail
import com.elrotia.library.model.Invoice
import com.elrotia.library.model.OtherRightInfo
import com.elrotia.library.model.RNAddressInfo

class CheckoutItem : MultiItemEntity{
    /**
     * Every constructor overwrites this default, so each row gets its type from the caller.
     */
    override var itemType: Int = 0
    var quantity :Int? =  0
    var checked :Boolean? = false
    var gift: Gift? = null
    var goods: GoodsDetail? = null
    var activities: ActivitiesDetail? = null
    var name: String? = ""
    var giftOpts: List<GiftOpt>? = null
    var enabled: Boolean? = true
    /**
     * Neither hidden nor agreements is set by any constructor; both change only through their
     * properties.
     */
    var hidden :Boolean? = false
    var tip: String? = ""
    var code: String? = ""
    var sku: String? = ""
    var remark: String? = ""
    var sort: Int? = 0
    var note: String? = ""
    var address: RNAddressInfo? = null
    var invoice: Invoice? = null
    var agreements: List<Agreement>? = null
    var otherRight: OtherRightInfo? = null
    var desc :String? = ""


    /**
     * Fills the goods-row fields. It leaves invoice, address, giftOpts, note, otherRight and
     * agreements null, and tip as an empty string.
     */
    constructor(
        itemType : Int,
        quantity :Int?,
        checked :Boolean?,
        name :String?,
        goods: GoodsDetail?,
        code: String?,
        sku: String?,
        remark:String?,
        sort :Int?,
        desc : String?,
        gift: Gift?,
        activities: ActivitiesDetail?,
    ) {
        this.itemType = itemType
        this.quantity = quantity
        this.checked = checked
        this.name = name
        this.goods = goods
        this.code = code
        this.sku = sku
        this.remark = remark
        this.remark = remark
        this.sort = sort
        this.desc = desc
        this.gift = gift
        this.activities = activities
    }


    constructor(itemType : Int, invoice: Invoice?) {
        this.itemType = itemType
        this.invoice = invoice
    }

    constructor(itemType : Int, address: RNAddressInfo?, tip: String?) {
        this.itemType = itemType
        this.address = address
        this.tip = tip
    }

    /**
     * This constructor and the next set the same five fields. They differ only in whether gift or
     * enabled comes fourth, and the argument types decide which one a call uses.
     */
    constructor(
        itemType: Int,
        giftOpts: List<GiftOpt>?,
        note: String?,
        gift: Gift?,
        enabled: Boolean?
    ) {
        this.itemType = itemType
        this.giftOpts = giftOpts
        this.note = note
        this.gift = gift
        this.enabled = enabled
    }

    constructor(
        itemType: Int,
        giftOpts: List<GiftOpt>?,
        note: String?,
        enabled: Boolean?,
        gift: Gift?
    ) {
        this.itemType = itemType
        this.giftOpts = giftOpts
        this.note = note
        this.enabled = enabled
        this.gift = gift
    }

    /**
     * Leaves quantity 0, checked false and enabled true, as do the other short constructors.
     */
    constructor(
        itemType: Int,
        otherRight: OtherRightInfo?
    ) {
        this.itemType = itemType
        this.otherRight = otherRight
    }
}
