/*
 * Row model for a multi-type list adapter. itemType simply returns the constructor's type, so the
 * TYPE_ constants in the companion decide which row layout is used. Each secondary constructor
 * first runs the primary one, then sets only the fields its row kind needs. Every other field
 * keeps its default, such as isChange false or productType 1.
 */
package com.elrotia.order.model.list

import com.chad.library.adapter.base.entity.MultiItemEntity

class OrderListEntity(var type: Int) : MultiItemEntity{

    var order : Order? = null            //订单详细内容
    var isChange : Boolean? = false
    var isLoadImg : Boolean? = false
    var bottomText : String? = ""
    var mGiftUrl : String? = ""
    var shopId : String? = ""
    var pointsIcon : String? = ""
    var buttonList : ArrayList<ActionItem>? = ArrayList()
    var productType : Int? = 1

    companion object {
        const val TYPE_ORDER_GREAT_GIFT_SINGLE   =   1       //订单记录大礼单  单条
        const val TYPE_ORDER_GREAT_GIFT_BOTTOM   =   2       //订单记录大礼    底部文字提示
        const val TYPE_ORDER_GREAT_GIFT_HISTORY  =   3       //订单记录大礼    历史
        const val TYPE_ORDER_HAPPY_MEMBER        =   4       //开心会员
        const val TYPE_ORDER_GREAT_GIFT_MULTI    =   5       //订单记录大礼单  多条
    }

    /**
     * Only mGiftUrl is set here, so order remains null.
     */
    constructor(mGiftUrl : String?,type: Int) : this(type ) {
        this.mGiftUrl = mGiftUrl
    }

    /**
     * Leaves isChange at its default false; the next constructor sets it.
     */
    constructor(type: Int, order: Order?,isLoadImg: Boolean?,shopId: String?,pointsIcon: String?,productType: Int?) : this(type ) {
        this.order = order
        this.isLoadImg = isLoadImg
        this.shopId = shopId
        this.pointsIcon = pointsIcon
        this.productType = productType
    }

    constructor(type: Int, order: Order?,isChange : Boolean?,isLoadImg: Boolean?,shopId: String?,pointsIcon: String?,productType: Int?) : this(type ) {
        this.order = order
        this.isChange = isChange
        this.isLoadImg = isLoadImg
        this.shopId = shopId
        this.pointsIcon = pointsIcon
        this.productType = productType
    }

    /**
     * Sets only bottomText, so order stays null for such rows.
     */
    constructor(type: Int, bottomText: String?) : this(type ) {
        this.bottomText = bottomText
    }

    override val itemType: Int
        get() = type

}
