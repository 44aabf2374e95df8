/*
 * Shares one product field across its steps. updateProductInfo stores the detail and
 * buildComboComprises prepares its groups. The check functions then read those groups to choose
 * between a fixed price, button text or a server price. calculatePrice builds a cart request from
 * the detail input and the chosen groups, and reports the result through a callback without
 * touching views. showPriceTag remembers its arguments, so showDCPriceTag can show the tag again
 * after updateComboItems has hidden it.
 */
package app.product.detail

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ComboProduct
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.product.loader.ProductService
import com.elrotia.product.model.cart.CartUpdateInput
import com.elrotia.product.model.detail.ProductPriceOutput
import product.router.ui.view.BaseProductView
import java.math.BigDecimal

/**
 * Prices combos whose price depends on the choices (dynamic combos and group products): checks
 * that every group holds a valid number of products, decides whether the price is fixed, shown as
 * text or asked from the server, asks for it, and shows the price tag over the product picture.
 */
class DCPricePresenter(context: Context, view: BaseProductView?, private val dayPartTimeData: DayPartTimeData?) :
    CoffeePresenter<BaseProductView>(context, view) {

    private val productService by lazy { ProductService() }
    /**
     * Set by updateProductInfo. updateComboItems writes quantity and groups into this same object,
     * so the caller's detail changes too.
     */
    private var product: ProductDetailInfo? = null
    /**
     * These hold the arguments saved by showPriceTag, and all three stay set after
     * hidePriceTagView.
     */
    private var priceTagView: ImageView? = null
    private var priceTag: String? = null
    private var priceTagWithOrder: Boolean? = null

    /** The product is a dynamic combo (type 7), whose groups the user fills. */
    var isDynamicCombo = false
        private set

    /** A dynamic combo shows its choices in the animated header instead of the picture plate. */
    val isSuperView: Boolean get() = isDynamicCombo

    fun updateProductInfo(info: ProductDetailInfo?) {
        product = info
        // Any other type, or a null detail, clears the flag.
        isDynamicCombo = info?.type == ProductDetailInfo.TYPE_DYNAMIC_COMBO
    }

    /** The groups to show: the product's combo groups in order, then its suggestions. */
    fun buildComboComprises(info: ProductDetailInfo?): ArrayList<ComboComprise>? {
        // A detail without combo groups yields null rather than an empty list.
        val groups = info?.comboItems ?: return null
        val result = ArrayList<ComboComprise>()
        groups.forEachIndexed { index, group ->
            group ?: return@forEachIndexed
            // Indices count null entries too: groups [A, null, B] give A index 0 and B index 2.
            group.dcGroupIndex = index
            group.comboProducts?.forEachIndexed { position, product -> product?.position = position }
            // the rows of a group, one a product code (as the group's food list reads them)
            val byCode = LinkedHashMap<String, ArrayList<ComboProduct>>()
            // LinkedHashMap keeps codes in the order they first appear, and products that share a
            // code share one list.
            group.comboProducts?.forEach { product -> if (product != null) byCode.getOrPut(product.code ?: "") { ArrayList() }.add(product) }
            group.comboProductsMap = byCode
            group.codeList = ArrayList(byCode.keys)
            // Counts only explicit quantities: products with quantities [2, null, 1] give 3.
            // Unlike chosenCount, a default product with no quantity adds nothing here.
            group.selectCouponNum = group.comboProducts?.sumOf { it?.quantity ?: 0 } ?: 0
            // The group objects are changed in place and the same objects are returned, so the
            // fields set above stay on info's groups.
            result.add(group)
        }
        // Suggestion groups come after all combo groups. A list index matches dcGroupIndex only
        // while no null group was skipped.
        buildSuggestions(info.suggestion)?.let { result.addAll(it) }
        return result
    }

    /**
     * A product with a positive quantity counts that quantity; otherwise a default product counts
     * 1. Example: [quantity 0 and default, quantity 2, null] gives 1 + 2 + 0 = 3.
     */
    private fun chosenCount(group: ComboComprise): Int =
        group.comboProducts?.sumOf { p -> if (p == null) 0 else if ((p.quantity ?: 0) > 0) p.quantity ?: 0 else if (p.isDefault == 1) 1 else 0 } ?: 0

    /**
     * Groups with isChoices 0 and suggestion groups are skipped by every check below.
     */
    private fun isChoiceGroup(group: ComboComprise?): Boolean =
        group != null && group.isChoices != 0 && group.classification != ComboComprise.FOOD_CLASS_SUGGESTION

    /**
     * Every choice group holds at least its minimum (or its quantity when no minimum is given);
     * the first group that does not is handed to onInvalid and false returned.
     */
    fun checkComboItems(items: ArrayList<ComboComprise>?, onInvalid: (Int) -> Unit): Boolean {
        items?.forEachIndexed { index, group ->
            if (!isChoiceGroup(group)) return@forEachIndexed
            // A minQuantity of 0 or null falls back to quantity, so min null with quantity 2
            // requires 2 chosen. If both are missing, the minimum is 0 and the group always
            // passes.
            val min = (group!!.minQuantity ?: 0).takeIf { it > 0 } ?: (group.quantity ?: 0)
            if (chosenCount(group) < min) {
                onInvalid(index)
                // Because forEachIndexed is inline, this return leaves checkComboItems itself, and
                // later groups are not examined.
                return false
            }
        }
        return true
    }

    /** No choice group holds more than its maximum; the first that does is handed to onInvalid. */
    fun checkDynamicComboGroupValid(items: ArrayList<ComboComprise>?, onInvalid: (Int) -> Unit): Boolean {
        items?.forEachIndexed { index, group ->
            if (!isChoiceGroup(group)) return@forEachIndexed
            // A maximum of 0 or null means no upper limit.
            val max = group!!.maxQuantity ?: 0
            if (max > 0 && chosenCount(group) > max) {
                onInvalid(index)
                return false
            }
        }
        return true
    }

    /** A dynamic combo needs at least one chosen product. */
    fun checkDynamicComboCount(items: ArrayList<ComboComprise>?): Boolean =
        items?.any { it != null && isChoiceGroup(it) && chosenCount(it) > 0 } == true

    /** No chosen product is sold out; a sold-out choice is reported and blocks the price. */
    fun checkPriceAvailable(items: ArrayList<ComboComprise>?): Boolean {
        // Every group is scanned, suggestions included. A sold-out product blocks when it has a
        // positive quantity or is a default, even a default set to zero. The message shows at most
        // once because the first hit returns.
        items?.forEach { group ->
            group?.comboProducts?.forEach { p ->
                if (p != null && p.sellout == true && ((p.quantity ?: 0) > 0 || p.isDefault == 1)) {
                    showMessage(context.getString(com.elrotia.product.R.string.product_current_product_not_for_sell))
                    return false
                }
            }
        }
        return true
    }

    /** The combo can be priced: every choice group holds its minimum. */
    fun needCalculateComboPrice(items: ArrayList<ComboComprise>?): Boolean = !items.isNullOrEmpty() && checkComboItems(items) {}

    /** The product's price is worked out by the server rather than given with the detail. */
    fun needCalculatePrice(info: ProductDetailInfo?): Boolean = info?.calculatePrice == true || info?.needCalculate == true

    /** Every group of the combo has a fixed price (free or fixed amount), so no choice changes it. */
    fun isFixedPrice(info: ProductDetailInfo?): Boolean =
        info?.comboItems?.all { it == null || it.fixedPriceType != ComboComprise.FOOD_CLASS_DEFAULT } ?: true

    /** A dynamic combo still being filled shows the server's button text instead of a price. */
    fun showsPriceButtonText(info: ProductDetailInfo?): Boolean =
        info?.type == ProductDetailInfo.TYPE_DYNAMIC_COMBO && !TextUtils.isEmpty(info.priceButtonText) && !checkComboItems(info.comboItems) {}

    /** A fixed or starting price is shown as the button's text until the combo is complete. */
    fun shouldShowBottomPriceText(info: ProductDetailInfo?): Boolean =
        (info?.priceShowStyle == ProductDetailInfo.PRICE_SHOW_FIXED_PRICE || info?.priceShowStyle == ProductDetailInfo.PRICE_SHOW_FIXED_START_PRICE) &&
            !needCalculateComboPrice(info.comboItems)

    /** The price before the server priced the choices: the dynamic combo price, else the product price. */
    fun getDCPrice(channel: Int, info: ProductDetailInfo?): BigDecimal? =
        if (channel == 2) info?.realPrice ?: info?.dcPrice ?: info?.price else info?.dcPrice ?: info?.price

    /** After the quantity or the choices changed, the tag is hidden until a new price arrives. */
    fun updateComboItems(count: Long, items: ArrayList<ComboComprise>?) {
        // The count is stored as a BigDecimal quantity on the detail; a null items list keeps the
        // current groups.
        product?.quantity = BigDecimal(count)
        if (items != null) product?.comboItems = items
        // Hiding right away keeps a tag for the old choices off screen while a new price is
        // fetched; showDCPriceTag brings it back.
        hidePriceTagView()
    }

    /**
     * Asks the server for the price of the chosen combo; callback gets the answer code (200 on
     * success), the price and the message.
     */
    fun calculatePrice(
        input: ProductDetailInput?,
        info: ProductDetailInfo?,
        time: DayPartTimeData?,
        isIncomplete: Boolean,
        beforeUpgrade: ProductDetailInfo? = null,
        callback: (Int, ProductPriceOutput?, String?) -> Unit
    ) {
        // No request is made for a missing detail or incomplete choices. The callback then gets -1
        // and no price, which callers can tell apart from 200.
        if (info == null || isIncomplete) {
            callback(-1, null, null)
            return
        }
        val cartInput = CartUpdateInput()
        cartInput.cartType = input?.cartType
        cartInput.channelCode = input?.channelCode ?: "03"
        cartInput.daypartCode = input?.daypartCode
        cartInput.orderType = input?.orderType
        cartInput.storeCode = input?.storeCode
        cartInput.beCode = input?.beCode
        cartInput.beType = input?.beType
        cartInput.orderMode = input?.orderMode
        cartInput.couponId = input?.couponId
        cartInput.couponCode = input?.couponCode
        // An explicit time slot wins over the one given at construction. Date and time are copied
        // only when both are non-empty, so a half-filled slot sends neither.
        val slot = time ?: dayPartTimeData
        if (!slot?.date.isNullOrEmpty() && !slot?.time.isNullOrEmpty()) {
            cartInput.date = slot?.date
            cartInput.time = slot?.time
        }
        cartInput.productBeforeUpgrade = beforeUpgrade
        cartInput.products = arrayListOf(info)
        productService.requestPromotionPrice(cartInput, object : APICallback<ProductPriceOutput?> {
            override fun onNext(data: ProductPriceOutput?) {
                // Success always reports 200 and a null message, even when the server returned no
                // data.
                callback(200, data, null)
            }

            override fun onError(exception: APIException) {
                // Failures report the exception's own code, so callers must treat every code other
                // than 200 as no price.
                callback(exception.mErrorCode, null, exception.message)
            }
        })
    }

    /** The server's note on the price, shown as a toast. */
    fun showTips(tips: String?) {
        showMessage(tips)
    }

    /** Remembers where the tag goes, so hiding and showing it again need no arguments. */
    override fun showPriceTag(imageView: ImageView?, priceTag: String?, withOrder: Boolean?) {
        // Saving before drawing lets showDCPriceTag show the last tag again with no arguments.
        priceTagView = imageView
        this.priceTag = priceTag
        priceTagWithOrder = withOrder
        super.showPriceTag(imageView, priceTag, withOrder)
    }

    fun showDCPriceTag() {
        // Calls the parent's version directly, so the saved values are not rewritten. Before any
        // showPriceTag call it passes nulls.
        super.showPriceTag(priceTagView, priceTag, priceTagWithOrder)
    }

    fun hidePriceTagView() {
        priceTagView?.visibility = View.GONE
    }
}
