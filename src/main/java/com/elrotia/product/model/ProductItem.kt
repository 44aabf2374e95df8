/*
 * Describes one menu product as a Serializable set of mutable, mostly nullable properties, so it
 * can be filled in field by field and passed between components. The fields cover identity and
 * type, display images and text, category and submenu placement with ranks, prices and promotions,
 * card and coupon links, and list state such as selection and footer flags. getCartItem reads
 * productCode, productType, the card fields and promotionInfo to build a cart entry. The companion
 * object names numeric product and card type codes.
 */
package com.elrotia.product.model

import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.RecommendInfo
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.PriceInfo
import com.elrotia.library.model.detail.ProductPromotion
import java.io.Serializable
import java.math.BigDecimal
import java.util.ArrayList

/**
 * Every non-transient field type must stay serializable, or serializing an instance throws at
 * runtime.
 */
class ProductItem : Serializable {
    var productCode: String? = ""
    var tags: ArrayList<ProductTag>? = null
    var isChoices: Int? = 0
    var comboItems: ArrayList<ComboComprise>? = null
    var extraPrice: BigDecimal? = null
    var productDesc: String? = ""
    var productImage: String? = ""
    var productImageTag: String? = ""
    var productMidImage: String? = ""
    var productName: String? = ""
    var productType: Int? = 0//产品类型
    var maxPurchaseQuantity: Int? = 0
    var memo: String? = ""
    var sellout: Boolean? = false
    /**
     * getCartItem copies membershipCode from here only when membership is requested and withOrder
     * is true.
     */
    var promotionInfo: PromotionInfo? = null
    var categoryName: String? = ""
    var categoryCode: String? = ""
    var submenuCode: String? = ""
    var submenuName: String? = ""
    var submenuSize: Int? = 0
    var selectCount: Long? = 0
    var groupList: ArrayList<ProductGroupInfo>? = null
    var priceInfo: PriceInfo? = null
    var latestInfo: LatestInfo? = null
    var cardType: Int? = null
    var cardName: String? = null
    var mShowExclusiveTitle = false
    var style: ProductStyle? = null
    /**
     * When true, getCartItem also copies cardId and cardType into the cart entry.
     */
    var isAddProductWithCard = false//卡券产品加菜产品标识

    var productRank: Int? = null
    var menuRank: Int? = null
    var subMenuRank: Int? = null
    var pageSource: String? = null

    var supportChoice: Int? = null//是否可配置

    var exclusiveCategory: Boolean? = null// 专属类

    var moduleName: String? = null
    var isFooter: Boolean? = false
    /**
     * Non-null with a default of 0, unlike most fields here, so readers need no null handling.
     */
    var footerHeight: Int = 0
    var isRecommend: Boolean? = false
    var isSelected: Boolean? = false
    var groupListCodes: Array<String?>? = null
    var ignoreSmartPrice: Boolean? = false
    var couponCode: String? = ""
    var couponId: String? = ""
    var promotionId: String? = ""
    var cardId: String? = ""
    var cardTagImage: String? = ""
    var subCardTagImage: String? = ""
    var tagImg: String? = ""
    var cardTagText: String? = ""
    var recommendInfo: RecommendInfo? = null

    var productPromotions: ArrayList<ProductPromotion>? = null

    var defaultComboItemsText: String? = null

    var count = 1

    var needDetail: Boolean? = false
    companion object {
        const val PRODUCT_TYPE_SINGLE = 1
        const val PRODUCT_TYPE_SET_MEAL = 2
        const val PRODUCT_TYPE_GROUP = 3
        const val PRODUCT_TYPE_DYNAMIC_COMBO = 7

        const val PRODUCT_TYPE_CARD_OH = 101
        const val PRODUCT_TYPE_CARD_MDS = 104

        const val CARD_TYPE_OH_MY_CARD = 0
    }
}
