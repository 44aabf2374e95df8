/*
 * Each public method maps its arguments onto fixed event property names and hands them to send,
 * which builds the property map. The shared helpers productPairs, operationPairs and cardPairs
 * keep product and operation fields the same across events. orderType, channelType and cartFlag
 * are global mutable state, so belongPage reflects whichever menu set them last. Many methods
 * instead take the page as an argument and ignore that stored context.
 */
package app.product.tracking

import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.UpgradeCombo
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.product.model.ProductItem
import java.math.BigDecimal

/**
 * Analytics events of the menu, detail and cart screens. Every event goes out through
 * AppTrackUtil.track with the page the user is on; the menu screens set the order context
 * (orderType, channelType, cartFlag) that the page names are derived from.
 */
object ProductTracker {

    /** Order type of the menu currently shown (1 pick-up, 2 delivery). */
    @JvmStatic
    var orderType: Int? = null

    /** Business channel of the menu currently shown (beType: 2 delivery, 3 cafe, 4 dessert kiosk). */
    @JvmStatic
    var channelType: Int? = null

    /** Cart scene the menu was opened for; null for a plain menu. */
    @JvmStatic
    var cartFlag: String? = null

    /** Page name of the menu currently shown, from the channel and the order type. */
    @get:JvmName("currentBelongPage")
    val belongPage: String
        get() = when {
            // Channel is checked before order type: channelType 3 with orderType 2 still gives the
            // channel-3 page. Only channel 2 or order type 2 picks the delivery page; nulls and
            // other values fall to the pick-up page.
            channelType == 3 -> "麦咖啡菜单页"
            channelType == 4 -> "甜品站菜单页"
            channelType == 2 || orderType == 2 -> "麦乐送菜单页"
            else -> "到店取餐菜单页"
        }

    /**
     * The property's getter appears on the JVM as currentBelongPage, so this explicit
     * getBelongPage does not clash with it.
     */
    @JvmStatic
    fun getBelongPage(): String = belongPage

    /** Source page of an add to cart, by product type (1 single, 2 set meal, 3 group, 7 dynamic combo). */
    @JvmStatic
    fun getSourcePageName(type: Int?): String = when (type) {
        // Type 1, null and any unlisted type get the generic product detail page name.
        2 -> "套餐详情页"
        3 -> "组合商品详情页"
        7 -> "动态套餐详情页"
        else -> "商品详情页"
    }

    /** Page name for card events: a page name given as text stays, a product type is named. */
    @JvmStatic
    fun getCartPageName(page: String?): String = page ?: belongPage

    /**
     * The String? and Int? overloads make a bare null argument ambiguous in Kotlin, so callers
     * pass a typed value. A null page string falls back to the current menu page.
     */
    @JvmStatic
    fun getCartPageName(type: Int?): String = getSourcePageName(type)

    @JvmStatic
    fun getTrackProductType(type: Int?): String = when (type) {
        // Unknown or null types give an empty string, which is still sent because send drops only
        // null values.
        1 -> "单品"
        2 -> "套餐"
        3 -> "组合商品"
        7 -> "动态套餐"
        else -> ""
    }

    /**
     * Null values are skipped, so absent fields are left out of the event rather than sent as
     * null. If two pairs share a key, the later one wins.
     */
    private fun send(event: String, vararg pairs: Pair<String, Any?>) {
        val data = HashMap<String, Any>()
        for ((key, value) in pairs) {
            if (value != null) data[key] = value
        }
        AppTrackUtil.track(event, data)
    }

    /**
     * Price goes through toPlainString, so a value held as 1E+1 is sent as "10" rather than in
     * exponent notation.
     */
    private fun productPairs(info: ProductDetailInfo?): Array<Pair<String, Any?>> = arrayOf(
        "commodity_id" to info?.code,
        "commodity_name" to info?.name,
        "commodity_type" to getTrackProductType(info?.type),
        "commodity_price" to info?.price?.toPlainString()
    )

    /**
     * The buttonClick event is shared with trackModuleButtonClick and trackMembershipRuleClick,
     * which differ only in where belong_page and module_name come from.
     */
    @JvmStatic
    fun trackButtonClick(belongPage: String?, buttonName: String?, moduleName: String?) =
        send("buttonClick", "belong_page" to belongPage, "button_name" to buttonName, "module_name" to moduleName)

    @JvmStatic
    fun trackIconClick(belongPage: String?, iconName: String?, moduleName: String?) =
        send("iconClick", "belong_page" to belongPage, "icon_name" to iconName, "module_name" to moduleName)

    /**
     * Unlike trackButtonClick, the page comes from the stored menu context, not from the caller.
     */
    @JvmStatic
    fun trackModuleButtonClick(moduleName: String?, buttonName: String?) =
        send("buttonClick", "belong_page" to belongPage, "module_name" to moduleName, "button_name" to buttonName)

    @JvmStatic
    fun trackPopupExpose(popupName: String?, belongPage: String?, popupType: String?) =
        send("popupExpose", "popup_name" to popupName, "belong_page" to belongPage, "popup_type" to popupType)

    @JvmStatic
    fun trackPopupClick(popupName: String?, belongPage: String?, moduleName: String?, buttonName: String?, popupType: String?) =
        send(
            "popupClick", "popup_name" to popupName, "belong_page" to belongPage, "module_name" to moduleName,
            "button_name" to buttonName, "popup_type" to popupType
        )

    /**
     * Only reorders its arguments into trackPopupExpose, so both send the same popupExpose event.
     */
    @JvmStatic
    fun trackMembershipPopupExpose(belongPage: String?, popupType: String?, popupName: String?) =
        trackPopupExpose(popupName, belongPage, popupType)

    /**
     * All values are fixed, and the empty module name is still sent since only nulls are dropped.
     */
    @JvmStatic
    fun trackMembershipPopupClick() =
        trackPopupClick("寄存券弹窗", "商品详情页", "", "查看详情", "活动弹窗")

    /**
     * A null button name falls back to the module's own fixed name, so button_name is always
     * present.
     */
    @JvmStatic
    fun trackMembershipRuleClick(belongPage: String?, buttonName: String?) =
        send("buttonClick", "belong_page" to belongPage, "module_name" to "寄存规则", "button_name" to (buttonName ?: "寄存规则"))

    /**
     * This method and trackDepositInfoClick only forward, so all three send identical events.
     */
    @JvmStatic
    fun trackDepositClick(belongPage: String?, buttonName: String?) = trackMembershipRuleClick(belongPage, buttonName)

    @JvmStatic
    fun trackDepositInfoClick(belongPage: String?, buttonName: String?) = trackMembershipRuleClick(belongPage, buttonName)

    /**
     * The exposure takes its page as an argument, while the matching click below uses the stored
     * page.
     */
    @JvmStatic
    fun trackOperationExpose(position: Int?, operationName: String?, belongPage: String?, contentName: String?) =
        send(
            "operationExpose", "belong_page" to belongPage, "operation_rank" to position,
            "operation_name" to operationName, "content_name" to contentName
        )

    /**
     * A null position drops operation_rank from the event.
     */
    @JvmStatic
    fun trackOperationClick(position: Int?, operationName: String?, contentType: String?, contentName: String?, buttonName: String?) =
        send(
            "operationClick", "belong_page" to belongPage, "operation_rank" to position, "operation_name" to operationName,
            "content_type" to contentType, "content_name" to contentName, "button_name" to buttonName
        )

    /**
     * Arguments are positional and mostly String?, so swapping two of them still compiles and
     * sends values under the wrong keys. Both detailed methods rely on this one order.
     */
    private fun operationPairs(
        isImp: Boolean?, index: Int?, positionTitle: String?, positionSubTitle: String?, contentType: String?,
        contentItemId: String?, contentItemName: String?, productCode: String?, productName: String?,
        couponProductCode: String?, couponProductName: String?, content: String?, pageType: String?
    ): Array<Pair<String, Any?>> = arrayOf(
        "belong_page" to belongPage, "is_imp" to isImp, "operation_rank" to index, "operation_name" to positionTitle,
        "operation_sub_name" to positionSubTitle, "content_type" to contentType, "content_id" to contentItemId,
        "content_name" to contentItemName, "commodity_id" to productCode, "commodity_name" to productName,
        "coupon_commodity_id" to couponProductCode, "coupon_commodity_name" to couponProductName,
        "content" to content, "page_type" to pageType
    )

    /**
     * Optional fields default to null and are then absent from the event.
     */
    @JvmStatic
    fun trackOperationExposeDetailed(
        isImp: Boolean?, index: Int?, positionTitle: String?, positionSubTitle: String?, contentType: String?,
        contentItemId: String? = null, contentItemName: String? = null, productCode: String? = null,
        productName: String? = null, couponProductCode: String? = null, couponProductName: String? = null,
        content: String? = null, pageType: String? = null
    ) = send(
        "operationExpose", *operationPairs(
            isImp, index, positionTitle, positionSubTitle, contentType, contentItemId, contentItemName,
            productCode, productName, couponProductCode, couponProductName, content, pageType
        )
    )

    /**
     * Same fields as the exposure; only the event name differs.
     */
    @JvmStatic
    fun trackOperationClickDetailed(
        isImp: Boolean?, index: Int?, positionTitle: String?, positionSubTitle: String?, contentType: String?,
        contentItemId: String? = null, contentItemName: String? = null, productCode: String? = null,
        productName: String? = null, couponProductCode: String? = null, couponProductName: String? = null,
        content: String? = null, pageType: String? = null
    ) = send(
        "operationClick", *operationPairs(
            isImp, index, positionTitle, positionSubTitle, contentType, contentItemId, contentItemName,
            productCode, productName, couponProductCode, couponProductName, content, pageType
        )
    )

    /** Point card banner of the cafe menu: isErm 0 is the exchange entry, 1 the coupon entry. */
    @JvmStatic
    fun trackOperationExposeDetailed(isErm: Int, operationArea: String?, operationContent: String?, elementPageType: String?, isBalanceDisplay: Boolean) =
        send(
            "operationExpose", "belong_page" to belongPage, "is_erm" to isErm, "operation_name" to operationArea,
            "content_name" to operationContent, "page_type" to elementPageType, "is_balance_display" to isBalanceDisplay
        )

    /**
     * Kotlin chooses between these overloads and the ones above by the first argument, Int here
     * against Boolean? there. isErm and isBalanceDisplay are non-null and always sent.
     */
    @JvmStatic
    fun trackOperationClickDetailed(isErm: Int, operationArea: String?, operationContent: String?, elementPageType: String?, isBalanceDisplay: Boolean) =
        send(
            "operationClick", "belong_page" to belongPage, "is_erm" to isErm, "operation_name" to operationArea,
            "content_name" to operationContent, "page_type" to elementPageType, "is_balance_display" to isBalanceDisplay
        )

    /** Click on a menu category: the level-one and level-two names, the list level and its ranks. */
    @JvmStatic
    fun trackListClick(categoryName: String?, levelOneName: String?, isClick: Boolean, level: Int, rank: Int?, subRank: Int?) =
        send(
            "clickList", "belong_page" to belongPage, "category_name" to categoryName, "level_one_name" to levelOneName,
            "is_click" to isClick, "list_level" to level, "rank" to rank, "sub_rank" to subRank
        )

    /**
     * Click and exposure carry the same keys and differ only in event name.
     */
    @JvmStatic
    fun trackCouponClick(couponId: String?, couponName: String?) =
        send("couponClick", "belong_page" to belongPage, "coupon_id" to couponId, "coupon_name" to couponName)

    @JvmStatic
    fun trackCouponExposure(couponId: String?, couponName: String?) =
        send("couponExposure", "belong_page" to belongPage, "coupon_id" to couponId, "coupon_name" to couponName)

    /**
     * isClick only selects the event name; the properties are the same for click and exposure.
     */
    @JvmStatic
    fun trackRecommendColumn(comboIdx: Int?, code: String?, name: String?, isClick: Boolean) =
        send(
            if (isClick) "recommendedColumnClick" else "recommendedColumnExposure", "belong_page" to belongPage,
            "combo_id" to comboIdx, "commodity_id" to code, "commodity_name" to name
        )

    /**
     * The page is fixed to the cart page whatever the stored context. The combo is sent as its
     * toString() text, and a null combo drops the key.
     */
    @JvmStatic
    fun trackUpgradeCombo(event: String, columnName: String?, upgradeCombo: UpgradeCombo?) =
        send(event, "belong_page" to "购物车页", "column_name" to columnName, "upgrade_combo" to upgradeCombo?.toString())

    /**
     * The page is fixed to the set meal detail page rather than taken from the stored context.
     */
    @JvmStatic
    fun trackUpgradeBannerClick(abtCode: String?, code: String?, name: String?, upgradeCode: String?) =
        send(
            "operationClick", "belong_page" to "套餐详情页", "operation_name" to "升级banner", "abt_code" to abtCode,
            "commodity_id" to code, "commodity_name" to name, "upgrade_commodity_id" to upgradeCode
        )

    /**
     * The empty module name is sent, not dropped.
     */
    @JvmStatic
    fun trackUpgradeBack() = trackButtonClick("升级套餐详情页", "返回", "")

    @JvmStatic
    fun trackShoppingCartModify(operation: String?) =
        send("modifyShoppingCart", "belong_page" to belongPage, "operation_type" to operation)

    /**
     * page_name comes first, then the caller's belongPage rather than the stored one, then the
     * product fields.
     */
    private fun cardPairs(pageName: String?, info: ProductDetailInfo?, cardId: String?, belongPage: String?, abtCode: String?) =
        arrayOf("page_name" to pageName, "card_id" to cardId, "belong_page" to belongPage, "abt_code" to abtCode, *productPairs(info))

    @JvmStatic
    fun trackAddCardStock(pageName: String?, info: ProductDetailInfo?, cardId: String?, belongPage: String?, abtCode: String?) =
        send("addCardStock", *cardPairs(pageName, info, cardId, belongPage, abtCode))

    /**
     * Same event name as trackAddCardStock; only the extra first_buy flag tells the two apart.
     */
    @JvmStatic
    fun trackFirstCardStock(pageName: String?, info: ProductDetailInfo?, cardId: String?, belongPage: String?, abtCode: String?) =
        send("addCardStock", "first_buy" to true, *cardPairs(pageName, info, cardId, belongPage, abtCode))

    /**
     * Uses cardstock_id and cardstock_type instead of card_id and sends no product fields, though
     * it shares the event name.
     */
    @JvmStatic
    fun trackCardStockAdd(belongPage: String?, buttonName: String?, cardId: String?, cardType: Int?) =
        send("addCardStock", "belong_page" to belongPage, "button_name" to buttonName, "cardstock_id" to cardId, "cardstock_type" to cardType)

    /**
     * The productType argument fills the page_name slot of cardPairs, so it is sent as page_name.
     */
    @JvmStatic
    fun trackAddCart(productType: String?, info: ProductDetailInfo?, cardId: String?, belongPage: String?, abtCode: String?) =
        send("addToShoppingCart", *cardPairs(productType, info, cardId, belongPage, abtCode))

    /**
     * Differs from trackAddCart only by with_card set to true.
     */
    @JvmStatic
    fun trackAddCartWithCard(productType: String?, info: ProductDetailInfo?, cardId: String?, belongPage: String?, abtCode: String?) =
        send("addToShoppingCart", "with_card" to true, *cardPairs(productType, info, cardId, belongPage, abtCode))

    /**
     * The card id comes from the detail input, while the product fields come from info.
     */
    @JvmStatic
    fun trackProductDetailView(
        input: ProductDetailInput?, info: ProductDetailInfo?, cardPrice: BigDecimal?, abtCode: String?,
        upgradeStatus: String?, ommType: String?, ommCode: String?
    ) = send(
        "commodityDetail", "store_code" to input?.storeCode, "card_id" to input?.cardId,
        "card_price" to cardPrice?.toPlainString(), "abt_code" to abtCode, "package_upgrade_status" to upgradeStatus,
        "omm_type" to ommType, "omm_code" to ommCode, *productPairs(info)
    )

    /**
     * Only product1's code is sent, as gift_commodity_id; the other product fields describe
     * product.
     */
    @JvmStatic
    fun trackDetailAddToCart(
        sourcePage: String?, entrance: String?, productData: ProductDetailInput?, product: ProductDetailInfo?,
        storeCode: String?, storeName: String?, tasteDeposit: Boolean?, skipInstruction: Boolean?,
        product1: ProductDetailInfo?, abCode: String?, packageUpgrade: String?, exclusiveInclude: String?,
        exclusiveProducts: String?
    ) = send(
        "addToShoppingCart", "page_source" to sourcePage, "shopping_cart_entrance" to entrance,
        "card_id" to productData?.cardId, "store_code" to storeCode, "store_name" to storeName,
        "taste_deposit" to tasteDeposit, "skip_instruction" to skipInstruction,
        "gift_commodity_id" to product1?.code, "abt_code" to abCode, "package_upgrade_status" to packageUpgrade,
        "exclusive_include" to exclusiveInclude, "exclusive_products" to exclusiveProducts, *productPairs(product)
    )

    /**
     * The isOrder argument is sent under is_default.
     */
    @JvmStatic
    fun trackRecommendedCommodityToCart(
        sourcePage: String?, entrance: String?, productData: ProductDetailInput?, product: ProductDetailInfo?,
        promotion: PromotionInfo?, storeCode: String?, storeName: String?, isOrder: Boolean?, isModify: Boolean?,
        isSingleAdd: Boolean?
    ) = send(
        "addToShoppingCart", "page_source" to sourcePage, "shopping_cart_entrance" to entrance,
        "card_id" to productData?.cardId, "promotion_id" to promotion?.promotionId, "store_code" to storeCode,
        "store_name" to storeName, "is_default" to isOrder, "is_modify" to isModify, "is_single_add" to isSingleAdd,
        *productPairs(product)
    )

    /**
     * This event name is snake_case, unlike the camelCase names of the others.
     */
    @JvmStatic
    fun trackCommodityExposure(
        sourcePage: String?, storeName: String?, storeCode: String?, product: ProductItem?, rank: Int?,
        categoryName: String?, abtCode: String?, content: String?
    ) = send(
        "commodity_exposure", "page_source" to sourcePage, "store_name" to storeName, "store_code" to storeCode,
        "commodity_id" to product?.productCode, "commodity_name" to product?.productName, "rank" to rank,
        "category_name" to categoryName, "abt_code" to abtCode, "content" to content
    )

    /**
     * orderType here is the argument, not the stored ProductTracker.orderType.
     */
    @JvmStatic
    fun trackItemAddToCart(
        sourcePage: String?, entrance: String?, daypartCode: String?, product: ProductItem?, orderType: Int?,
        storeCode: String?, storeName: String?
    ) = send(
        "addToShoppingCart", "page_source" to sourcePage, "shopping_cart_entrance" to entrance,
        "daypart_code" to daypartCode, "commodity_id" to product?.productCode, "commodity_name" to product?.productName,
        "order_type" to orderType, "store_code" to storeCode, "store_name" to storeName
    )

    /**
     * Product fields come from the detail, not from a list item as in trackItemAddToCart.
     */
    @JvmStatic
    fun trackCartItemAddToCart(sourcePage: String?, entrance: String?, product: ProductDetailInfo?, storeCode: String?, storeName: String?) =
        send(
            "addToShoppingCart", "page_source" to sourcePage, "shopping_cart_entrance" to entrance,
            "store_code" to storeCode, "store_name" to storeName, *productPairs(product)
        )
}
