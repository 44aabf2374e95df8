/*
 * Coordinates a product screen's shopping cart. It formats the cart prompt, turns cart products
 * into per-item selected counts, and sends cart init and update requests whose results go back
 * through ShopCartCallback. It also shows dialogs for error codes, conflicting coupons and
 * purchase limits, and launches detail or order components. An update runs sendCartUpdate, then
 * ProductCartUpdateLoader, then the result listener, which may open the conflict-coupon dialog.
 * That dialog's buttons call handleCouponButton, which can send the update again. The dayPartTime
 * date and time are copied into request inputs before sending, and most UI paths do nothing unless
 * context is a FragmentActivity or Activity.
 */
package app.product.cart

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.api.AppConfig
import app.auth.request.error.CollectionUtil
import app.product.callback.ShopCartCallback
import app.product.tracking.ProductAnimHelper
import app.product.tracking.SerializationUtil
import app.router.UrlRouter
import app.ui.dialog.CouponErrorDialog
import app.ui.dialog.ErrorProductDialog
import app.ui.loading.LoadingDialogView
import com.google.gson.JsonObject
import com.elrotia.library.model.cart.CartConflictCoupon
import com.elrotia.library.model.cart.CartCoupon
import com.elrotia.library.model.cart.DeliverForLove
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.rn.model.RNSaveAddressInfo
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.TimeUtil
import com.elrotia.product.R
import com.elrotia.product.activity.detail.ProductDynamicComboActivity
import com.elrotia.product.activity.detail.ProductGroupDetailActivity
import com.elrotia.product.activity.detail.ProductSetMealDetailActivity
import com.elrotia.product.activity.detail.ProductSingleDetailActivity
import com.elrotia.product.loader.ProductCartUpdateLoader
import com.elrotia.product.loader.ProductService
import com.elrotia.product.model.ProductItem
import com.elrotia.product.model.cart.CartPromptBind
import com.elrotia.product.model.cart.CartUpdateInput
import com.elrotia.product.model.cart.CartUpdateOutput
import com.elrotia.product.model.cart.CartValidateOutput
import com.elrotia.product.model.cart.CartInitInput
import com.elrotia.product.model.cart.CartInitOutput
import java.math.BigDecimal

/**
 * The callback receives every request result and supplies the current cart; anchorView only
 * supplies the window position passed to the conflict-coupon dialog; dayPartTime, when set,
 * overrides the date and time of outgoing inputs.
 */
class CartManager(
    val context: Context,
    val callback: ShopCartCallback?,
    val dayPartTime: DayPartTimeData?,
    val storeId: String?,
    val anchorView: View?
) : CartPresenterBase<LoadingDialogView> {

    /**
     * The service is built by ProductServiceFactory on the first getProductService call and reused
     * after that.
     */
    val productServiceLazy: Lazy<ProductService> = lazy(ProductServiceFactory)
    var isShowingPrompt: Boolean? = null
    var isLoading: Boolean? = false
    /**
     * Sent unchanged as the "tableId" extra in trackOrderEvent; stays empty unless a caller
     * assigns it.
     */
    var tableId: String = ""

    /**
     * Shows the prompt only when the cart has non-empty promptText and promptType 0; any other
     * case, or a null textView, hides it. With no current cart the view is left untouched.
     */
    fun showPromptText(textView: TextView?) {
        val shopCartInfo = callback?.getCurrentCartInfo() ?: return
        if (textView == null || TextUtils.isEmpty(shopCartInfo.promptText) || shopCartInfo.promptType != 0) {
            textView?.visibility = View.GONE
            return
        }

        textView.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(shopCartInfo.promptColor)) {
            try {
                // Color.parseColor throws IllegalArgumentException on an unrecognised colour
                // string, so a bad server colour falls back to lib_black_555 instead of crashing.
                textView.setTextColor(Color.parseColor(shopCartInfo.promptColor))
            } catch (e: IllegalArgumentException) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.lib_black_555))
            }
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.lib_black_555))
        }

        // Replaces placeholders {1}, {2}, … with the text of the bind at the same position and
        // records each bind under the index where its placeholder stood. For example, "Add {1} for
        // {2}" with binds "cola" and "free" gives map[4]=cola, then "Add cola for {2}" and
        // map[13]=free, and these offsets line up with the final text. Null binds and binds with
        // null text leave their placeholder in place.
        if (shopCartInfo.promptBinds != null && shopCartInfo.promptBinds!!.isNotEmpty()) {
            var promptText = shopCartInfo.promptText ?: ""
            val promptMap = HashMap<Int, CartPromptBind>()
            for (i in 0 until (shopCartInfo.promptBinds?.size ?: 0)) {
                val promptBind = shopCartInfo.promptBinds?.get(i) ?: continue
                val index = promptText.indexOf("{${i + 1}}")
                if (index >= 0 && promptBind.text != null) {
                    promptText = promptText.replace("{${i + 1}}", promptBind.text ?: "")
                    promptMap[index] = promptBind
                }
            }
            textView.text = ProductAnimHelper.buildPromptText(context, promptText, promptMap)
        } else {
            textView.text = shopCartInfo.promptText ?: ""
        }
    }

    /**
     * Delegates to CollectionUtil.copyProductList; sendCartUpdate uses it to replace
     * input.products after a failed update when clearSelected is set.
     */
    override fun toProductList(list: ArrayList<ProductDetailInfo>?): ArrayList<ProductDetailInfo>? {
        return CollectionUtil.copyProductList(list)
    }

    fun isUpdateSuccess(cartUpdateOutput: CartUpdateOutput): Boolean {
        return CollectionUtil.isUpdateSuccess(cartUpdateOutput)
    }

    /**
     * Returns copies of the products whose code equals the given code and whose actions contain 1
     * or 2, each with quantity -1 and an empty cardId. An empty code or a null list gives an empty
     * list.
     */
    fun filterByCode(code: String?, list: ArrayList<ProductDetailInfo>?): ArrayList<ProductDetailInfo?> {
        val result = ArrayList<ProductDetailInfo?>()
        if (TextUtils.isEmpty(code) || list == null) {
            return result
        }
        var isDeposit = false
        for (product in list) {
            if (product == null) continue
            val actions = product.actions
            // A product with null actions, or with neither 1 nor 2 among them, is skipped even
            // when its code matches.
            val isCouponAvailable = actions != null && actions.any { it == 1 || it == 2 }

            if (isCouponAvailable) {
                val coupon = product.coupon
                if (coupon != null) {
                    val showPmtType = coupon.showPmtType
                    val mpCouponCardType = coupon.mpCouponCardType
                    val isWithOrder = coupon.isWithOrder
                    // Products with a coupon are kept only if showPmtType is 2 or 3,
                    // mpCouponCardType is 2, or isWithOrder is 1; products without a coupon pass
                    // this check.
                    if (showPmtType != 2 && showPmtType != 3 && mpCouponCardType != 2 && isWithOrder != 1) {
                        continue
                    }
                }

                if (code == product.code) {
                    // The deep copy leaves the caller's list unmodified; if the copy is not a
                    // ProductDetailInfo, the safe cast adds a null entry to the result.
                    val productItem = SerializationUtil.deepCopy(product) as? ProductDetailInfo
                    productItem?.quantity = BigDecimal(-1)
                    productItem?.cardId = ""
                    result.add(productItem)
                    if (product.isDepositProduct()) {
                        isDeposit = true
                    }
                }
            }
        }
        // a deposit product keeps only the last matching copy
        if (isDeposit && result.size > 0) {
            // The kept entry is the copy of the last match in list order, which can be null when
            // its copy failed.
            val productItem = result[result.size - 1]
            result.clear()
            result.add(productItem)
        }
        return result
    }

    /**
     * Sums cart quantities per product code, then writes selectCount on each goods item. For
     * example, cart entries A×1 and A×2 give counts[A]=3, so an item with productCode A gets
     * selectCount 3. Either list being null changes nothing.
     */
    fun setSelectCounts(list: ArrayList<ProductDetailInfo>?, goodsList: List<ProductItem?>?) {
        if (list == null || goodsList == null) {
            return
        }

        val counts = HashMap<String, BigDecimal>()
        for (product in list) {
            if (product == null || TextUtils.isEmpty(product.code)) continue
            val coupon = product.coupon
            // Coupon products with showPmtType 1 count only when isWithOrder is 1; any other
            // showPmtType is counted normally.
            if (coupon != null) {
                val showPmtType = coupon.showPmtType
                if (showPmtType != null && showPmtType == 1) {
                    val isWithOrder = coupon.isWithOrder
                    if (isWithOrder == null || isWithOrder != 1) continue
                }
            }
            val code = product.code ?: ""
            if (counts.containsKey(product.code)) {
                val count = counts[code] ?: BigDecimal.ZERO
                counts[code] = count.add(product.quantity ?: BigDecimal.ZERO)
            } else {
                counts[code] = product.quantity ?: BigDecimal.ZERO
            }
        }

        for (item in goodsList) {
            if (item == null) continue
            // For productType 3 the count is the sum over its sub-product codes, for example sub
            // codes B (2) and C (1) giving 3. A null or empty groupList leaves the previous
            // selectCount in place.
            if (item.productType == 3) {
                if (item.groupList != null) {
                    if (item.groupList != null && item.groupList!!.isEmpty()) continue
                    item.selectCount = 0
                    for (subItem in item.groupList!!) {
                        if (subItem == null || !counts.containsKey(subItem.subProductCode)) continue
                        // BigDecimal.toLong drops any fractional part, so a quantity of 1.5 adds
                        // 1.
                        item.selectCount = counts[subItem.subProductCode]?.add(BigDecimal(item.selectCount ?: 0L))?.toLong() ?: 0
                    }
                }
            } else if (counts.containsKey(item.productCode)) {
                item.selectCount = counts[item.productCode]?.toLong() ?: 0
            } else {
                item.selectCount = 0
            }
        }
    }

    /**
     * Returns true only when a dialog was actually shown, which requires a FragmentActivity that
     * is not finishing, a non-empty message and one of the listed error codes. A false result lets
     * sendCartUpdate report the error through the callback instead.
     */
    fun showErrorDialog(context: Context?, errorCode: Int?, message: String?): Boolean {
        if (context is FragmentActivity && !TextUtils.isEmpty(message) && (errorCode == 11005 || errorCode == 11018 || errorCode == 11020 || errorCode == 11003 || errorCode == 11004 || errorCode == 11006 || errorCode == 11010 || errorCode == 11014)) {
            val dialog = DialogUtil.createCustomDialog(context, "", message, "", context.getString(R.string.ok), null, null, false)
            if (!context.isFinishing) {
                dialog.show()
                return true
            }
        }
        return false
    }

    /**
     * Returns false only for a non-FragmentActivity context or a null output; otherwise the dialog
     * is shown and true is returned, so the caller skips its own null-result callback. Both
     * listener methods route to handleCouponButton with the same input and conflict set.
     */
    fun showConflictCoupons(cartUpdateInput: CartUpdateInput?, cartUpdateOutput: CartUpdateOutput?, location: IntArray?): Boolean {
        if (context !is FragmentActivity || cartUpdateOutput == null) {
            return false
        }
        val tempCoupons = cartUpdateOutput.conflictCoupons
        val dialog = CouponErrorDialog(context)
        dialog.setData(tempCoupons, cartUpdateOutput.pmtLimit, object : CouponErrorDialog.Listener {
            override fun onCouponClick(cartCoupon: CartCoupon) {
                handleCouponButton(cartUpdateInput, tempCoupons, cartCoupon)
            }

            override fun onCouponActionWithView(cartCoupon: CartCoupon, v: View?, selected: Boolean?) {
                handleCouponButton(cartUpdateInput, tempCoupons, cartCoupon)
            }
        }, location)
        // The tracking page label depends only on whether orderType is 1.
        val orderType = cartUpdateInput?.orderType
        dialog.showAndTrackExpose(
            if (orderType == 1) "到店取餐搜索结果页" else "麦乐送搜索结果页",
            context as Activity
        )
        return true
    }

    /**
     * Collects status entries with failType 2 (null entries drop out in the filter) and returns
     * false when there are none. Confirming the dialog asks the callback to show the cart list.
     */
    fun showLimitDialog(cartValidateOutput: CartValidateOutput?): Boolean? {
        val statusList = cartValidateOutput?.productStatusList
        var limitList: ArrayList<ProductDetailInfo>? = null
        if (statusList != null) {
            limitList = ArrayList()
            statusList.filter { it?.failType == 2 }.forEach { limitList.add(it) }
        }
        if (limitList == null || limitList.isEmpty()) {
            return false
        }
        if (context is Activity) {
            val dialog = ErrorProductDialog(context)
            dialog.showProducts(
                context.getString(R.string.lib_buy_number_limit_title),
                limitList,
                object : ErrorProductDialog.ConfirmClickListener {
                    override fun onConfirmClick() {
                        callback?.onShowShopCarList(true)
                    }
                }
            )
            // Returns true only when the dialog was shown; a finishing Activity or a non-Activity
            // context gives false.
            if (!context.isFinishing) {
                dialog.show()
                return true
            }
        }
        return false
    }

    /**
     * Button types 5 and 2 go through CollectionUtil's conflict handling and type 4 through its
     * coupon-button handling; any other type does nothing. When CollectionUtil agrees, the update
     * is resent with requestType 1, refresh, page jump and clearSelected, so a repeat failure
     * replaces the products again before the dialog reopens.
     */
    fun handleCouponButton(cartUpdateInput: CartUpdateInput?, coupons: CartConflictCoupon?, cartCoupon: CartCoupon) {
        val actionType = cartCoupon.button?.type
        if (actionType == 5 || actionType == 2) {
            if (CollectionUtil.canHandleConflictCoupon(this, cartUpdateInput, coupons, cartCoupon)) {
                sendCartUpdate(cartUpdateInput, 1, true, true, true)
            }
        } else if (actionType == 4) {
            if (CollectionUtil.canHandleCouponButton(this, cartUpdateInput, cartCoupon)) {
                sendCartUpdate(cartUpdateInput, 1, true, true, true)
            }
        }
    }

    // ===== 购物车请求与更新 =====

    fun requestCartInfo(input: CartInitInput?) {
        // Requires a FragmentActivity, a non-null input and a logged-in user; if any is missing it
        // returns without calling the callback.
        if (context !is FragmentActivity || input == null) {
            return
        }
        if (!AppConfig.isLoggedIn()) {
            return
        }
        // Date and time override the input only when both are non-empty, so a half-filled
        // dayPartTime leaves the input as it was.
        if (dayPartTime != null && !TextUtils.isEmpty(dayPartTime.date ?: "") && !TextUtils.isEmpty(dayPartTime.time ?: "")) {
            input.date = dayPartTime.date ?: ""
            input.time = dayPartTime.time ?: ""
        }
        getProductService().requestInitShopCar(input, object : APICallback<CartInitOutput?> {
            override fun onError(exception: APIException) {
                // Errors reach the callback as a null result with requestType 0, the same shape a
                // successful call uses.
                callback?.onCartInfoListResult(null, 0, false, false, "")
            }

            override fun onNext(result: CartInitOutput?) {
                callback?.onCartInfoListResult(result, 0, false, false, "")
            }
        })
    }

    /**
     * Marks the input with dataSource 3 and sends a refreshing update without page jump or
     * clearing; only a null input returns false.
     */
    fun updateCartSource(cartUpdateInput: CartUpdateInput?, requestType: Int): Boolean {
        if (cartUpdateInput == null) {
            return false
        }
        cartUpdateInput.dataSource = 3
        sendCartUpdate(cartUpdateInput, requestType, true, false, false)
        return true
    }

    /**
     * Does nothing unless context is a FragmentActivity. When the user is not logged in, it opens
     * the login component with pageSource and iconSource extras and returns without any callback.
     */
    fun sendCartUpdate(input: CartUpdateInput?, requestType: Int, isRefresh: Boolean, isJumpPage: Boolean = false, clearSelected: Boolean = false) {
        val extra = HashMap<String, Any>()
        var isNeedLogin = true
        if (input != null) {
            val orderType = input.orderType
            extra["pageSource"] = if (orderType == 1) "到店取餐搜索结果页" else "麦乐送搜索结果页"
            extra["iconSource"] = "加购"
        }
        if (context is FragmentActivity) {
            if (!AppConfig.isLoggedIn()) {
                UrlRouter.startComponent(context, "ComponentUser", "login", extra)
            } else {
                isNeedLogin = false
            }
            if (isNeedLogin) {
                return
            }
            // Input may be null here; it is passed to the loader as is.
            if (dayPartTime != null && !TextUtils.isEmpty(dayPartTime.date ?: "") && !TextUtils.isEmpty(dayPartTime.time ?: "")) {
                input?.date = dayPartTime.date ?: ""
                input?.time = dayPartTime.time ?: ""
            }
            ProductCartUpdateLoader(input, object : ProductCartUpdateLoader.CartUpdateListener {
                override fun onCartUpdateResult(cartUpdateOutput: CartUpdateOutput?, errorCode: Int?, errorMessage: String?) {
                    // Every loader result hides the loading dialog first, whatever the outcome.
                    callback?.hideLoadingDialog()
                    if (cartUpdateOutput != null) {
                        // A failed update (conflicting coupons) offers the conflict dialog and
                        // otherwise reports null; a successful one passes the new cart on.
                        if (!isUpdateSuccess(cartUpdateOutput)) {
                            if (clearSelected) {
                                input?.products = toProductList(input?.products)
                            }
                            // Window coordinates of anchorView give the dialog its position; with
                            // no anchorView both stay 0.
                            val locationOnScreen = IntArray(2)
                            anchorView?.getLocationInWindow(locationOnScreen)
                            if (!showConflictCoupons(input, cartUpdateOutput, locationOnScreen)) {
                                callback?.onCartInfoListResult(null, requestType, isRefresh, isJumpPage, errorMessage)
                            }
                        } else {
                            callback?.onCartInfoListResult(cartUpdateOutput.cartDetail, requestType, isRefresh, isJumpPage, "")
                        }
                    } else if (showErrorDialog(context, errorCode, errorMessage)) {
                        return
                    } else {
                        // This code also asks the callback to refresh the cart view before the
                        // null result is reported.
                        if (errorCode == 708028) {
                            callback?.updateShopCarView()
                        }
                        callback?.onCartInfoListResult(null, requestType, isRefresh, isJumpPage, errorMessage)
                    }
                }
            }).startRequest()
        }
    }

    fun trackOrderEvent(
        orderType: Int?,
        beType: String?,
        dayPartCode: String?,
        date: String?,
        deliveryInfo: RNSaveAddressInfo?,
        products: JsonObject?,
        beCode: String?,
        category: Int?,
        source: Int?,
        deliveryForLove: DeliverForLove?,
        storeName: String?
    ) {
        // Builds order-page extras from the arguments, location data and tableId, then routes to
        // the "ComponentOrder"/"order" component; a non-FragmentActivity context does nothing.
        if (context !is FragmentActivity) {
            return
        }
        var pageSource = AppConfig.getLocationPoi()
        if (pageSource == null) {
            pageSource = ""
        }
        val lat = AppConfig.getLocalLat()
        val lng = AppConfig.getLocalLng()
        // Date and time are joined with a single space; without dayPartTime the value is empty.
        val time = if (dayPartTime != null) {
            dayPartTime.date + " " + dayPartTime.time
        } else ""
        val extra = HashMap<String, Any>()
        extra["beType"] = category?.toString() ?: ""
        extra["orderType"] = orderType?.toString() ?: ""
        extra["storeId"] = beType ?: ""
        extra["storeName"] = storeName ?: ""
        extra["storeBeCode"] = dayPartCode ?: ""
        extra["daypartCode"] = date ?: ""
        extra["time"] = time
        extra["id"] = deliveryInfo?.id ?: ""
        extra["cityCode"] = beCode ?: ""
        extra["address"] = pageSource
        extra["lat"] = lat
        extra["lng"] = lng
        extra["confirmInfo"] = products?.toString() ?: ""
        extra["tableId"] = tableId
        // If JsonUtil.encode throws, the error is logged and the mindCardId key is left out rather
        // than stopping navigation.
        try {
            extra["mindCardId"] = JsonUtil.encode(deliveryForLove) ?: ""
        } catch (e: Exception) {
            LogUtil.e(CartManager::class.java.simpleName, e.message ?: "")
        }
        // Category 1–4 maps to "0"–"3", category 6 maps to "5" when source is 1 and "4" otherwise,
        // and any other value gives an empty scene.
        val scene = when (category) {
            1 -> "0"
            2 -> "1"
            3 -> "2"
            4 -> "3"
            6 -> if (source == 1) "5" else "4"
            else -> ""
        }
        extra["fromScene"] = scene
        UrlRouter.startComponent(context, "ComponentOrder", "order", extra)
    }

    /**
     * Position selects the detail screen: 1 single, 2 set meal, 7 dynamic combo, 3 group (which
     * takes no outputParams); any other value opens nothing. Date and time are filled into
     * productInput first.
     */
    fun openProductDetail(position: Int?, productInput: ProductDetailInput?, outputParams: ProductDetailInfo?, requestCode: Int) {
        if (context !is FragmentActivity) {
            return
        }
        fillDateTime(productInput)
        when (position) {
            1 -> ProductSingleDetailActivity.startActivityForResult(context, productInput, outputParams, dayPartTime, requestCode)
            2 -> ProductSetMealDetailActivity.startActivityForResult(context, productInput, outputParams, dayPartTime, requestCode)
            7 -> ProductDynamicComboActivity.startActivityForResult(context, productInput, outputParams, dayPartTime, requestCode)
            3 -> ProductGroupDetailActivity.startActivityForResult(context, productInput, dayPartTime, requestCode)
        }
    }

    /**
     * Both date and time must be non-empty; the date is converted from YEAR_MONTH_DAY_ENGLISH to
     * YEAR_MONTH_DAY_NO_SPACE format, and time is copied unchanged.
     */
    fun fillDateTime(input: ProductDetailInput?) {
        val date = dayPartTime?.date ?: ""
        if (!TextUtils.isEmpty(date)) {
            val time = dayPartTime?.time ?: ""
            if (!TextUtils.isEmpty(time)) {
                input?.date = TimeUtil.changeTimeType(date, TimeUtil.YEAR_MONTH_DAY_ENGLISH, TimeUtil.YEAR_MONTH_DAY_NO_SPACE)
                input?.time = time
            }
        }
    }

    fun getProductService(): ProductService = productServiceLazy.value

    /**
     * Serves as the initializer for productServiceLazy, creating one ProductService when the lazy
     * value is first read.
     */
    private object ProductServiceFactory : Function0<ProductService> {
        override fun invoke() = ProductService()
    }
}
