/*
 * A serializable, mutable data holder for one product's detail, with public properties that
 * callers or a deserializer fill in, and a companion object of integer codes for several of those
 * properties. The four deposit predicates read only carProductType and sort its values into main,
 * sub and single deposit kinds. The products list holds nested instances of the same class, so one
 * detail can carry child product details. Most properties have defaults, so a new instance is
 * usable before any data is assigned.
 */
package com.elrotia.library.model.detail

import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.cart.AssociationPromotion
import java.io.Serializable
import java.math.BigDecimal

/**
 * Java serialization of an instance also writes every non-null object it reaches, so each of those
 * must be Serializable or writeObject throws NotSerializableException.
 */
class ProductDetailInfo : Serializable {
    var associationInfo: AssociationInfo? = null
    var specialOffer: ProductSpecialOffer? = null
    var invalidTime: String? = null
    var pmtPrdList: ArrayList<PmtProductInfo>? = null
    var pmtPrdReplace: Boolean? = null
    var specTag: SpecTag? = null
    var hasBogo: Boolean? = null
    var bogoAbOnly: Boolean? = null
    var carAssPromotion: AssociationPromotion? = null
    var bogoTips: CarBogoTips? = null

    companion object{
        /**
         * These are the distinct bit values 1 and 2, and failType defaults to 0, which matches
         * neither.
         */
        const val FAIL_TYPE_NO_SALE = 0x01
        const val FAIL_TYPE_NUMBER_LIMIT = 0x02

        /**
         * saleStatus defaults to SALE_STATUE_NORMAL, so a new instance reads as on normal sale
         * until it is assigned.
         */
        const val SALE_STATUE_NORMAL = 1
        const val SALE_STATUE_NO = 2
        const val SALE_STATUE_APART = 3

        const val BU_COFFEE = 2

        /**
         * type defaults to 0, which matches none of these codes, and 4 to 6 are not defined here.
         */
        const val TYPE_SINGLE = 1
        const val TYPE_SET_MEAL = 2
        const val TYPE_GROUP = 3
        const val TYPE_DYNAMIC_COMBO = 7

        const val PRODUCT_TYPE_NORMAL = 1

        /**
         * Values 2, 3 and 4 are the deposit kinds that the predicates below test, and
         * carProductType defaults to PRODUCT_TYPE_NORMAL (1), which none of them accept.
         */
        const val PRODUCT_TYPE_DEPOSIT_MAIN = 2

        const val PRODUCT_TYPE_DEPOSIT_SUB = 3

        const val PRODUCT_TYPE_DEPOSIT_MAIN_SINGLE = 4

        /**
         * priceShowStyle defaults to PRICE_SHOW_FIXED_START_PRICE (3).
         */
        const val PRICE_SHOW_FIXED_PRICE = 1
        const val PRICE_SHOW_FIXED_DISCOUNT = 2
        const val PRICE_SHOW_FIXED_START_PRICE = 3

        /**
         * priceStatus starts at 0, which equals PRICE_STATUS_INIT.
         */
        const val PRICE_STATUS_INIT = 0
        const val PRICE_STATUS_SUCCESS = 1
        const val PRICE_STATUS_FAIL = 2

        const val CART_TYPE_MCCAFE = 3

        const val OPERATION_MULTIPLY_PRODUCT = 1

    }

    /**
     * The single variant counts as a main product. With carProductType 4, this method,
     * isDepositSingleProduct and isDepositProduct all return true, and with 3 this one returns
     * false.
     */
    fun isDepositMainProduct(): Boolean{
        return carProductType == PRODUCT_TYPE_DEPOSIT_MAIN || carProductType == PRODUCT_TYPE_DEPOSIT_MAIN_SINGLE
    }

    fun isDepositSubProduct(): Boolean{
        return carProductType == PRODUCT_TYPE_DEPOSIT_SUB
    }

    /**
     * This is true only for 4, which is a subset of isDepositMainProduct.
     */
    fun isDepositSingleProduct(): Boolean{
        return carProductType == PRODUCT_TYPE_DEPOSIT_MAIN_SINGLE
    }

    /**
     * This gives the same result as isDepositMainProduct() || isDepositSubProduct(), so any of 2,
     * 3 or 4 is true and the default 1 is false.
     */
    fun isDepositProduct(): Boolean{
        return carProductType == PRODUCT_TYPE_DEPOSIT_MAIN || carProductType == PRODUCT_TYPE_DEPOSIT_SUB || carProductType == PRODUCT_TYPE_DEPOSIT_MAIN_SINGLE
    }



    /**
     * Many nullable properties start as "" or 0 rather than null, so they hold non-null values
     * until something explicitly assigns null.
     */
    var bu: Int?                          = 0
    var code: String?                     = ""
    var dayOfWeek: String?                = ""
    var longName: String?                 = ""
    var name: String?                     = ""
    var type: Int?                        = 0
    var customizationMode: Int?           = 0
    var saleStatus: Int?                  = SALE_STATUE_NORMAL
    /**
     * sequence starts at -1, unlike the 0 defaults around it.
     */
    var sequence: Int?                    = -1
    var isCouponEnable: Int?              = 0
    var isPromotion: Int?                 = 0
    /**
     * pAllowedQty starts as null, unlike the 0 defaults of its neighbours.
     */
    var pAllowedQty: Int?                 = null

    var cardId: String?                   = ""
    var cardType: Int?                    = 0
    var couponCode: String?               = ""
    var couponId: String?                 = ""
    var promotionId: String?              = ""

    var operationType: Int?               = 0
    var failType: Int?                    = 0
    var priceShowStyle: Int?              = PRICE_SHOW_FIXED_START_PRICE
    var priceButtonText: String?          = ""
    var usedType: String?                 = null
    var membershipCode: String?           = null
    var specTypes: ArrayList<SpecTypeItem>? = null
    var fistSelect: Boolean               = true
    var showType: Int?                    = 0

    var image: String?                    = ""
    var desc: String?                      = ""
    var priceText: String?                  = null
    var dcPrice: BigDecimal?                = null
    var originalPrice: BigDecimal?          = null
    var cutPrice: BigDecimal?               = null
    var alcPrice: BigDecimal?               = null
    var comboDiscount: BigDecimal?          = null
    var quantity: BigDecimal?               = null
    var smartPrice: BigDecimal?             = null
    var realPrice: BigDecimal?              = null
    var subTotalPrice: BigDecimal?          = null
    var likeCount: Int? = 0
    var pmtDiscount: BigDecimal?            = null
    var realSubTotalPrice: BigDecimal?      = null
    /**
     * The packing fee properties are non-null Int, unlike the nullable BigDecimal price properties
     * above.
     */
    var packingFeePrice: Int                = 0
    var realPackingFeeTotalPrice: Int       = 0
    var grills: ArrayList<GrillItem>? = null
    var extraPrice: BigDecimal? = null
    var pmtDiscountName: String? = null
    var pmtIcons: ArrayList<ProductPromotionIcon>? = null
    var specsStyle: SpecsStyle? = null

    var forLocate: String? = null
    var suggestion: ProductSuggestion? = null
    var couponStatus: ProductCouponStatus? = null
    var recCombos: ArrayList<ComboComprise>? = null
    var priceTag: String? = null
    var priceTagText: String? = null
    var priceInfo: PriceInfo? = null
    var comboItems: ArrayList<ComboComprise>? = null
    var trackerComboItems: ArrayList<ComboComprise>? = null

    var coupon: ProductCartCoupon? = null
    /**
     * This is non-null, so the deposit predicates never meet null and return false on a new
     * instance.
     */
    var carProductType: Int = PRODUCT_TYPE_NORMAL
    /**
     * Each element is a full ProductDetailInfo and may hold its own products list, so code that
     * walks this list may need to recurse.
     */
    var products: ArrayList<ProductDetailInfo>? = null
    var defaultPrice: BigDecimal? = null
    var defaultCardPrice: BigDecimal? = null
    var assn: DePositAssnInput? = null
    var association: DePositAssociation? = null

    var smartPriceText: BigDecimal? = null
    var tags: ArrayList<ProductTag>? = null
    var promotionLimitNum: Int?             = null
    var promotionInfo: PromotionInfo?       = null
    var promotionInfos: ArrayList<PromotionInfo>? = null
    var promotionTags: ArrayList<ProductPromotionTag>? = null
    var abtCode: String?                    = null
    var links: ArrayList<ProductLinks>?     = null
    var startingPrice: BigDecimal?          = null

    var associationProductCode: String?     = null
    var price: BigDecimal? = null
    var needCalculate: Boolean? = null
    var subTotalSpPrice: BigDecimal? = null
    var pageSource: String? = null
    /**
     * addonInvalidTime is a non-null Long that starts at 0.
     */
    var addonInvalidTime: Long = 0
    var priceStatus: Int = 0
    var calculatePrice: Boolean = false
    var isSellOut: Boolean = false
    var actions: ArrayList<Int>? = null
    var productPromotions: ArrayList<ProductPromotion>? = null

    var rightInfo: RightInfo? = null
    var rightCardType: Int? = null
    var ommProductButton: RightInfo? = null
    var upgradeCombo: UpgradeCombo? = null
    var upgradeView: UpgradeBean? = null
    var upgraded: Boolean = false
    var showRightBanner: Boolean? = null
    var showSelectBtn: Boolean = false
    var upgradeComboNewItemReminded: Boolean? = null
    var customization: CustomizationsGroup? = null
    var limitCount: BigDecimal? = null
    var matchedSpecsCode: String? = null
    /**
     * toUpgrade and isOmmOnly are nullable but start as false, so they are null only if null is
     * assigned.
     */
    var toUpgrade: Boolean? = false
    var suggestionEmbedding: String? = null
    var disableReason: String? = null
    var isOmmOnly: Boolean? = false
}
