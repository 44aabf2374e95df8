/*
 * Carries the data of one row in a multi-type list, where itemType selects which fields the row
 * uses. Five secondary constructors cover the row shapes: title, media and subtitle with optional
 * promotion and tag; price and join info with a count; a plain text; or a place record with a
 * count. Every field is mutable and nullable, so a row can also be changed after it is built.
 */
package app.list.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.elrotia.mall.model.AuMedia
import com.elrotia.mall.model.AuPromotion
import com.elrotia.mall.model.JoinInfo
import com.elrotia.mall.model.PlaceRecord
import com.elrotia.mall.model.PriceInfo

/**
 * One list row for a multi-type adapter; each constructor fills only the fields its itemType
 * reads, leaving the rest at their defaults.
 */
class SaleDetailItem : MultiItemEntity{
    /**
     * Every constructor overwrites the 0 here, so a row's type always comes from its caller.
     */
    override var itemType: Int = 0
    var title: String? = ""
    var mediaList: List<AuMedia>? = null
    var subtitle: String? = ""
    var selected: Boolean? = false
    var promotion: AuPromotion? = null
    var tag: String? = ""
    var priceInfo: PriceInfo? = null
    var joinInfo: JoinInfo? = null
    var count: Int? = 0
    var text: String? = ""
    var placeRecord: PlaceRecord? = null

    constructor(
        itemType: Int,
        title: String?,
        mediaList: List<AuMedia>?,
        subtitle: String?,
        promotion: AuPromotion?,
        tag: String?
    ) {
        this.itemType = itemType
        this.title = title
        this.mediaList = mediaList
        this.subtitle = subtitle
        this.promotion = promotion
        this.tag = tag
    }

    /**
     * The short form of the first constructor: promotion stays null and tag stays empty. A row
     * built here therefore reads the same as one built by passing a null promotion and an empty
     * tag.
     */
    constructor(
        itemType: Int,
        title: String?,
        mediaList: List<AuMedia>?,
        subtitle: String?
    ) {
        this.itemType = itemType
        this.title = title
        this.mediaList = mediaList
        this.subtitle = subtitle
    }

    /**
     * Shares count with the placeRecord constructor, so count is only meaningful together with the
     * itemType that set it.
     */
    constructor(
        itemType: Int,
        priceInfo: PriceInfo?,
        joinInfo: JoinInfo?,
        count : Int?
    ) {
        this.itemType = itemType
        this.priceInfo = priceInfo
        this.joinInfo = joinInfo
        this.count = count
    }

    /**
     * Only itemType and text are set; title, subtitle and tag keep their empty-string defaults,
     * not null.
     */
    constructor(
        itemType: Int,
        text: String?
    ) {
        this.itemType = itemType
        this.text = text
    }

    /**
     * The row's data comes from placeRecord and count; priceInfo and joinInfo stay null.
     */
    constructor(
        itemType: Int,
        placeRecord: PlaceRecord?,
        count: Int?
    ) {
        this.itemType = itemType
        this.placeRecord = placeRecord
        this.count = count
    }
}
