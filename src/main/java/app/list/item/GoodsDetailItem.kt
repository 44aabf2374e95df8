/*
 * Holds one row of a goods detail list for a multi-type adapter. Every field except itemType is
 * nullable and starts as empty, false, zero or null. Many constructors exist, and each sets
 * itemType, active and the fields one row kind needs, so every other field keeps its default.
 * Overloads are told apart only by argument types and order, so a new constructor with an existing
 * signature will not compile, and a bare null argument can make a call ambiguous.
 */
package app.list.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.elrotia.mall.model.Activity
import com.elrotia.reward.model.Label
import com.elrotia.mall.model.Media
import com.elrotia.mall.model.SpecShort

class GoodsDetailItem : MultiItemEntity{
    override var itemType: Int = 0
    var stock: Int? = 0
    var code: String? = ""
    /**
     * Null unless one of the two media constructors sets it.
     */
    var mediaList
            : List<Media>? = null
    var imageUrl: String? = ""
    var subtitle: String? = ""
    var enabled: Boolean? = false
    var color: String? = ""
    var style: String? = ""
    /**
     * Set only by the nineteen-argument media constructor.
     */
    var url: String? = ""
    var extra: String? = ""
    var level: Int? = 0
    var extraInfo: String? = ""
    var sortOrder: Int? = 0
    var description
            : String? = ""
    var shortName
            : String? = ""
    var category
            : String? = ""
    var brand
            : String? = ""
    var model
            : String? = ""
    var origin
            : String? = ""
    var size
            : String? = ""
    var material
            : String? = ""
    var pinned: Boolean? = false
    var note
            : String? = ""
    /**
     * Every constructor takes active as its last argument and sets it.
     */
    var active: Boolean? = false
    var title: String? = ""
    /**
     * Set only by the three-argument label constructor.
     */
    var labelList
            : List<Label>? = null
    /**
     * Set only by the three spec constructors, which also set category and the detail size, color,
     * style and level strings.
     */
    var specList
            : List<SpecShort>? = null
    /**
     * Set only by the twelve- and thirteen-argument spec constructors.
     */
    var activityList
            : List<Activity>? = null
    var detailSize: String? = ""
    var detailColor: String? = ""
    var detailStyle: String? = ""
    var detailLevel: String? = ""
    var detailText: String? = ""
    /**
     * Set only by the eighteen-argument media constructor.
     */
    var detailFlag
            : Boolean? = false
    var detailTag: String? = ""
    var detailSubtitle: String? = ""
    var detailHint: String? = ""
    /**
     * tagline and footer are set only by the eight-argument text constructor.
     */
    var tagline: String? = ""
    var footer: String? = ""

    /**
     * Set only by the thirteen-argument spec constructor; otherwise it stays false.
     */
    var featured: Boolean? = false

    /**
     * Text row that sets description, shortName, title and detailTag. tagline and footer stay
     * empty, unlike in the eight-argument form below.
     */
    constructor(
        itemType: Int,
        description: String?,
        shortName: String?,
        title: String?,
        detailTag: String?,
        active: Boolean?
    ) {
        this.itemType = itemType
        this.description = description
        this.shortName = shortName
        this.title = title
        this.detailTag = detailTag
        this.active = active
    }

    /**
     * Same text row as above with tagline and footer added. All six text arguments are String?, so
     * swapping two of them still compiles and silently fills the wrong fields.
     */
    constructor(
        itemType: Int,
        description: String?,
        shortName: String?,
        title: String?,
        detailTag: String?,
        tagline: String?,
        footer: String?,
        active: Boolean?
    ) {
        this.itemType = itemType
        this.description = description
        this.shortName = shortName
        this.title = title
        this.detailTag = detailTag
        this.tagline = tagline
        this.footer = footer
        this.active = active
    }

    /**
     * Label row that sets only labelList and active. A call passing a bare null as the second
     * argument is ambiguous with the (Int, String?, Boolean?) brand constructor, so the null needs
     * an explicit type.
     */
    constructor(itemType: Int, labelList: List<Label>?, active: Boolean?) {
        this.itemType = itemType
        this.labelList = labelList
        this.active = active
    }

    /**
     * First media form, with eighteen arguments, in which sortOrder comes before mediaList. Both
     * media forms take stock as a non-null Int, so a missing count must be turned into a number
     * before the call.
     */
    constructor(
        itemType: Int,
        stock: Int,
        code: String?,
        sortOrder: Int?,
        mediaList: List<Media>?,
        imageUrl: String?,
        subtitle: String?,
        since: String,
        style: String?,
        level: Int?,
        extra: String?,
        extraInfo: String?,
        detailText: String?,
        detailFlag: Boolean?,
        detailSubtitle: String?,
        detailHint: String?,
        note: String?,
        active: Boolean?
    ) {
        this.itemType = itemType
        this.stock = stock
        this.code = code
        this.sortOrder = sortOrder
        this.mediaList = mediaList
        this.imageUrl = imageUrl
        this.subtitle = subtitle
        this.color = since
        this.style = style
        this.level = level
        this.extra = extra
        this.extraInfo = extraInfo
        this.detailText = detailText
        this.detailFlag = detailFlag
        this.detailSubtitle = detailSubtitle
        this.detailHint = detailHint
        this.note = note
        this.active = active
    }


    /**
     * Second media form, with nineteen arguments. It adds enabled and url, takes sortOrder after
     * extraInfo and leaves detailFlag at false.
     */
    constructor(
        itemType: Int,
        stock: Int,
        code: String?,
        mediaList: List<Media>?,
        imageUrl: String?,
        subtitle: String?,
        enabled: Boolean?,
        color: String?,
        style: String?,
        url: String?,
        level: Int?,
        extra: String?,
        extraInfo: String?,
        sortOrder: Int?,
        detailText: String?,
        detailSubtitle: String?,
        detailHint: String?,
        note: String?,
        active: Boolean?
    ) {
        this.itemType = itemType
        this.stock = stock
        this.code = code
        this.mediaList = mediaList
        this.imageUrl = imageUrl
        this.subtitle = subtitle
        this.enabled = enabled
        this.color = color
        this.style = style
        this.url = url
        this.level = level
        this.extra = extra
        this.extraInfo = extraInfo
        this.sortOrder = sortOrder
        this.detailText = detailText
        this.detailSubtitle = detailSubtitle
        this.detailHint = detailHint
        this.note = note
        this.active = active
    }

    /**
     * Spec row that sets specList, stock, category, enabled and the detail size, color, style and
     * level strings. activityList and featured keep their defaults.
     */
    constructor(
        itemType: Int,
        specList: List<SpecShort>?,
        stock: Int?,
        category: String?,
        detailSize: String?,
        enabled: Boolean?,
        detailColor: String?,
        detailStyle: String?,
        detailLevel: String?,
        detailText: Int?,
        active: Boolean?
    ) {
        this.itemType = itemType
        this.specList = specList
        this.stock = stock
        this.category = category
        this.detailSize = detailSize
        this.enabled = enabled
        this.detailColor = detailColor
        this.detailStyle = detailStyle
        this.detailLevel = detailLevel
        this.active = active
    }


    /**
     * Same spec row, plus activityList.
     */
    constructor(
        itemType: Int,
        specList: List<SpecShort>?,
        stock: Int?,
        category: String?,
        detailSize: String?,
        enabled: Boolean?,
        detailColor: String?,
        detailStyle: String?,
        detailLevel: String?,
        detailText: Int?,
        activityList: List<Activity>?,
        active: Boolean?
    ) {
        this.itemType = itemType
        this.specList = specList
        this.stock = stock
        this.category = category
        this.detailSize = detailSize
        this.enabled = enabled
        this.detailColor = detailColor
        this.detailStyle = detailStyle
        this.detailLevel = detailLevel
        this.activityList = activityList
        this.active = active
    }

    /**
     * Same spec row, plus activityList and featured.
     */
    constructor(
        itemType: Int,
        specList: List<SpecShort>?,
        stock: Int?,
        category: String?,
        detailSize: String?,
        enabled: Boolean?,
        detailColor: String?,
        detailStyle: String?,
        detailLevel: String?,
        detailText: Int?,
        activityList: List<Activity>?,
        featured: Boolean?,
        active: Boolean?
    ) {
        this.itemType = itemType
        this.specList = specList
        this.stock = stock
        this.category = category
        this.detailSize = detailSize
        this.enabled = enabled
        this.detailColor = detailColor
        this.detailStyle = detailStyle
        this.detailLevel = detailLevel
        this.activityList = activityList
        this.featured = featured
        this.active = active
    }

    /**
     * Row that sets brand, material and stock.
     */
    constructor(itemType: Int, brand: String?, material: String?, stock: Int?, active: Boolean?) {
        this.itemType = itemType
        this.brand = brand
        this.material = material
        this.stock = stock
        this.active = active
    }

    /**
     * Row that sets only brand.
     */
    constructor(itemType: Int, brand: String?, active: Boolean?) {
        this.itemType = itemType
        this.brand = brand
        this.active = active
    }

    /**
     * Because model comes before itemType, this signature (String?, Int, String?, Boolean?)
     * differs from the (Int, Int?, String?, Boolean?) form below. Calls must therefore pass model
     * first.
     */
    constructor(model: String?, itemType: Int, material: String?, active: Boolean?) {
        this.itemType = itemType
        this.model = model
        this.material = material
        this.active = active
    }

    /**
     * Origin row that also sets stock.
     */
    constructor(itemType: Int, stock: Int?, origin: String?, active: Boolean?) {
        this.itemType = itemType
        this.stock = stock
        this.origin = origin
        this.active = active
    }

}
