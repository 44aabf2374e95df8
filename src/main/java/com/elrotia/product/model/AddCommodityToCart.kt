/*
 * Holds the data sent when a commodity is added to the cart: where the add came from, the item and
 * its coupon, prices and quantity, list positions, promotions, store, recommendation and pairing
 * codes. All fields are public mutable properties, so callers can fill them through a constructor
 * or set them afterwards. The filling constructors cover overlapping subsets of fields, and any
 * field a chosen constructor does not take stays at its initial value.
 */
package com.elrotia.product.model

import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.RecommendInfo
import java.math.BigDecimal
import java.util.ArrayList

class AddCommodityToCart {
    var pageSource: String? = null // 页面来源(商品列页，推荐搭售页，折扣商品页，加购组商品页，套餐加价购页，卡券商品页，分享链接页面等)
    var pageName: String? = null // 页面名称
    var orderPartCode: String? = null // 部件编码(Pos)
    var itemCode: String? = null // 商品编码
    var belongList: String? = null // 属于列表(主推, 套餐, 电子券, 加购组, 卡券)
    var secondListName: String? = null // 保留字段
    var commodityName: String? = null // 商品名称
    /**
     * This is the only non-null flag here, so it is false unless set, whereas isSelectDeposit can
     * also be null.
     */
    var isUseCardStock: Boolean = false //是否使用卡券库存
    var cardstockId: String? = null // 卡券库存ID
    var couponType: Int? = null //卡券类型 0优惠券, 1兑换券, 2搭售卡券, 3赠品
    /**
     * Like couponType and couponId, this is filled only by the coupon constructor; the other
     * constructors leave it null.
     */
    var couponName: String? = null
    var couponId: String? = null
    var originalPrice: BigDecimal? = null // 商品标正价
    var presentPrice: BigDecimal? = null // 商品现价
    var quantity: BigDecimal? = null // 商品数量
    var cardType: Int? = null // 是否卡券商品(0.否, 1.是)
    var orderType: Int? = null // 订单类型
    var promotionInfo: PromotionInfo? = null // 商品关联促销
    /**
     * It is kept alongside the single promotionInfo, and the constructors store both exactly as
     * passed without merging one into the other.
     */
    var promotionInfos: ArrayList<PromotionInfo>? = null // 商品关联促销
    var storeCode: String? = null // 门店Code
    var storeName: String? = null // 门店名称
    var recommendInfo: RecommendInfo? = null // 商品推荐信息
    /**
     * The three rank fields are set only by the first two filling constructors, and they stay null
     * when the coupon constructor is used.
     */
    var productRank: Int? = null // 商品位置(允许为空, 商品列表位置, 商品详情位置)
    var menuRank: Int? = null // 所属一级类目位置
    var subMenuRank: Int? = null // 所属二级类目位置
    /**
     * It is nullable, so an unset value (null) is distinct from false; the delegating constructor
     * passes null here explicitly.
     */
    var isSelectDeposit: Boolean? = null // 是否加价卖
    var exclusiveInclude: String? = null // 配套商品编码 如果商品是搭售商品存主推商品编码，如果商品是主推则存配套搭售商品的编码
    var exclusiveProdCode: String? = null // 互斥商品编码 如果存在互斥商品，存入互斥商品编码

    /**
     * It leaves every field null and isUseCardStock false, for callers that set the properties one
     * by one.
     */
    constructor()

    /**
     * It copies each argument into the field of the same name; couponType, couponName and couponId
     * are not parameters and remain null. The last four parameters default to null, so they may be
     * omitted.
     */
    constructor(
        pageSource: String?,
        pageName: String?,
        orderPartCode: String?,
        itemCode: String?,
        belongList: String?,
        secondListName: String?,
        commodityName: String?,
        isUseCardStock: Boolean,
        cardstockId: String?,
        originalPrice: BigDecimal?,
        presentPrice: BigDecimal?,
        quantity: BigDecimal?,
        cardType: Int?,
        productRank: Int?,
        menuRank: Int?,
        subMenuRank: Int?,
        orderType: Int?,
        promotionInfo: PromotionInfo?,
        promotionInfos: ArrayList<PromotionInfo>?,
        storeCode: String?,
        storeName: String?,
        recommendInfo: RecommendInfo? = null,
        isSelectDeposit: Boolean? = null,
        exclusiveInclude: String? = null,
        exclusiveProdCode: String? = null
    ) {
        this.pageSource = pageSource
        this.pageName = pageName
        this.orderPartCode = orderPartCode
        this.itemCode = itemCode
        this.belongList = belongList
        this.secondListName = secondListName
        this.commodityName = commodityName
        this.isUseCardStock = isUseCardStock
        this.cardstockId = cardstockId
        this.originalPrice = originalPrice
        this.presentPrice = presentPrice
        this.quantity = quantity
        this.cardType = cardType
        this.productRank = productRank
        this.menuRank = menuRank
        this.subMenuRank = subMenuRank
        this.orderType = orderType
        this.promotionInfo = promotionInfo
        this.promotionInfos = promotionInfos
        this.storeCode = storeCode
        this.storeName = storeName
        this.recommendInfo = recommendInfo
        this.isSelectDeposit = isSelectDeposit
        this.exclusiveInclude = exclusiveInclude
        this.exclusiveProdCode = exclusiveProdCode
    }

    /**
     * It forwards every argument to the full constructor, supplying null for isSelectDeposit and
     * letting exclusiveInclude and exclusiveProdCode take their null defaults, so the object
     * equals one built by the full constructor with those three omitted.
     */
    constructor(
        pageSource: String?,
        pageName: String?,
        orderPartCode: String?,
        itemCode: String?,
        belongList: String?,
        secondListName: String?,
        commodityName: String?,
        isUseCardStock: Boolean,
        cardstockId: String?,
        originalPrice: BigDecimal?,
        presentPrice: BigDecimal?,
        quantity: BigDecimal?,
        cardType: Int?,
        productRank: Int?,
        menuRank: Int?,
        subMenuRank: Int?,
        orderType: Int?,
        promotionInfo: PromotionInfo?,
        promotionInfos: ArrayList<PromotionInfo>?,
        storeCode: String?,
        storeName: String?,
        recommendInfo: RecommendInfo? = null
    ) : this(pageSource, pageName, orderPartCode, itemCode, belongList, secondListName, commodityName, isUseCardStock, cardstockId, originalPrice, presentPrice, quantity, cardType, productRank, menuRank, subMenuRank, orderType, promotionInfo, promotionInfos, storeCode, storeName, recommendInfo, null)

    /**
     * This coupon variant differs from the full constructor at the tenth parameter, an Int?
     * couponType where the other takes a BigDecimal? originalPrice. It adds the coupon fields but
     * has no rank, deposit or pairing parameters, so those fields stay null.
     */
    constructor(
        pageSource: String?,
        pageName: String?,
        orderPartCode: String?,
        itemCode: String?,
        belongList: String?,
        secondListName: String?,
        commodityName: String?,
        isUseCardStock: Boolean,
        cardstockId: String?,
        couponType: Int?,
        couponName: String?,
        couponId: String?,
        originalPrice: BigDecimal?,
        presentPrice: BigDecimal?,
        quantity: BigDecimal?,
        cardType: Int?,
        orderType: Int?,
        promotionInfo: PromotionInfo?,
        promotionInfos: ArrayList<PromotionInfo>?,
        storeCode: String?,
        storeName: String?,
        recommendInfo: RecommendInfo? = null
    ) {
        this.pageSource = pageSource
        this.pageName = pageName
        this.orderPartCode = orderPartCode
        this.itemCode = itemCode
        this.belongList = belongList
        this.secondListName = secondListName
        this.commodityName = commodityName
        this.isUseCardStock = isUseCardStock
        this.cardstockId = cardstockId
        this.couponType = couponType
        this.couponName = couponName
        this.couponId = couponId
        this.originalPrice = originalPrice
        this.presentPrice = presentPrice
        this.quantity = quantity
        this.cardType = cardType
        this.orderType = orderType
        this.promotionInfo = promotionInfo
        this.promotionInfos = promotionInfos
        this.storeCode = storeCode
        this.storeName = storeName
        this.recommendInfo = recommendInfo
    }
}
