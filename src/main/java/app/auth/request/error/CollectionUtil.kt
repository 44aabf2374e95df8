/*
 * Stateless helpers marked JvmStatic so Java calls them as static methods. They cover view layout
 * (alignPair and the divider drawing for list rows), lazy and parsing shortcuts, and event reports
 * through report. They also cover coupon handling that writes the chosen coupon into a
 * CartUpdateInput through useCoupon, and opening the store-select page through openStoreSelect.
 * Only useCoupon, prepareProductInfo and the view and drawable setters change what they are given.
 */
package app.auth.request.error

import android.app.Activity
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.product.cart.CartPresenterBase
import app.router.UrlRouter
import com.elrotia.appcatch.AppInfoOperateProvider
import com.elrotia.library.model.cart.CartConflictCoupon
import com.elrotia.library.model.cart.CartCoupon
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.utils.JsonUtil
import com.elrotia.product.model.cart.CartUpdateInput
import com.elrotia.product.model.cart.CartUpdateOutput
import java.math.BigDecimal

/**
 * Small helpers shared by the product router, the cart and other screens (only the members they
 * call).
 */
object CollectionUtil {

    /**
     * Lines up a title and the text under it: once laid out, both take the wider one's width.
     */
    @JvmStatic
    fun alignPair(top: TextView, bottom: TextView) {
        // Posted so it runs after layout, when both widths are measured; before that both read 0.
        // The narrower view grows to the wider one's width and neither shrinks, so 120 and 90
        // become 120 and 120.
        top.post {
            val width = maxOf(top.width, bottom.width)
            top.width = width
            bottom.width = width
        }
    }

    /** A value made on first use (the screens' presenters). */
    @JvmStatic
    fun <T> lazy(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

    /** A view looked up on first use, on the main thread only. */
    @JvmStatic
    fun <T> lazyValue(initializer: () -> T): Lazy<T> = kotlin.lazy(LazyThreadSafetyMode.NONE, initializer)

    /** A one-item list. */
    @JvmStatic
    fun <T> toArrayList(item: T): ArrayList<T> = arrayListOf(item)

    /** A size in px cut to whole units. */
    @JvmStatic
    fun toInt(value: Float): Int = value.toInt()

    /** The number a text holds, or null when it holds none. */
    @JvmStatic
    fun parseDoubleOrNull(text: String?): Double? = text?.trim()?.toDoubleOrNull()

    /** The text cut to its first maxLength characters. */
    @JvmStatic
    fun limitLength(text: String, maxLength: Int): String = if (text.length > maxLength) text.substring(0, maxLength) else text

    /**
     * Two route values are the same (the router reports when the store type and the order type
     * differ).
     */
    @JvmStatic
    fun isEqual(first: Any?, second: Any?): Boolean = first == second

    /**
     * Writes a report to the app's event log under the scene's name: the page url, the content, an
     * extra note and the report's code.
     */
    @JvmStatic
    fun report(scene: String, url: String?, content: String?, extra: String?, code: Int) {
        // A linked map keeps code, url, content and extra in that order in the encoded JSON.
        val event = linkedMapOf<String, Any?>("code" to code, "url" to url, "content" to content, "extra" to extra)
        // The event is stamped with the time of this call.
        AppInfoOperateProvider.getInstance().saveEventInfo(scene, System.currentTimeMillis(), JsonUtil.encode(event))
    }

    /**
     * A new list of the same cart lines, so an update sent again does not share the list sent before.
     */
    @JvmStatic
    fun copyProductList(list: ArrayList<ProductDetailInfo>?): ArrayList<ProductDetailInfo>? = list?.let { ArrayList(it) }

    /**
     * A cart update went through unless its answer names coupons that conflict with the chosen one
     * or the coupon's limit it would pass (the two refusals the coupon error dialog shows).
     */
    @JvmStatic
    fun isUpdateSuccess(output: CartUpdateOutput): Boolean = output.conflictCoupons == null && output.pmtLimit == null

    /**
     * The conflict dialog's replace buttons: the coupon picked there goes on the next update, over
     * the conflicting ones. False when there is no update to send.
     */
    @JvmStatic
    fun canHandleConflictCoupon(presenter: CartPresenterBase<*>, input: CartUpdateInput?, coupons: CartConflictCoupon?, cartCoupon: CartCoupon): Boolean {
        // Only the presence of coupons is checked; the coupon applied is always cartCoupon.
        if (input == null || coupons == null) {
            return false
        }
        // The input is changed in place; nothing is sent here.
        useCoupon(presenter, input, cartCoupon)
        return true
    }

    /**
     * The limit dialog's replace button: the coupon goes on the next update. False when there is no
     * update to send.
     */
    @JvmStatic
    fun canHandleCouponButton(presenter: CartPresenterBase<*>, input: CartUpdateInput?, cartCoupon: CartCoupon): Boolean {
        if (input == null) {
            return false
        }
        useCoupon(presenter, input, cartCoupon)
        return true
    }

    private fun useCoupon(presenter: CartPresenterBase<*>, input: CartUpdateInput, cartCoupon: CartCoupon) {
        // These four fields replace what the input held, so an earlier coupon choice is dropped.
        input.couponId = cartCoupon.couponId
        input.couponCode = cartCoupon.couponCode
        input.promotionId = cartCoupon.promotionId
        input.operation = cartCoupon.operation
        // The product list is rebuilt through the presenter from the input's own list.
        input.products = presenter.toProductList(input.products)
    }

    // ---- the product service and screens ----

    /** The business scenario header of the product service's calls (the cart's fixed calls send the same). */
    @JvmStatic
    fun getBizScenario(beType: Int?): String = "200"

    /** A menu or cart call needs the store's business type and the order type. */
    @JvmStatic
    fun isValidBeParams(beType: Int?, orderType: Int?, beCode: String?): Boolean =
        (beType ?: 0) > 0 && (orderType ?: 0) > 0

    /** Reports a menu or cart call refused for its parameters, with the input that was refused. */
    @JvmStatic
    fun reportInvalidParams(scene: String, input: Any?) {
        // For example a null input reports code 14 with null content, and any other input reports
        // code 10 with its JSON.
        report(scene, null, input?.let { JsonUtil.encode(it) }, null, if (input == null) 14 else 10)
    }

    /** A cart result whose coupons conflict asks the list to check them before it refreshes. */
    @JvmStatic
    fun isListRefresh(output: CartUpdateOutput): Boolean = !isUpdateSuccess(output)

    /** A line sent to the cart counts one when it carries no quantity. */
    @JvmStatic
    fun prepareProductInfo(product: ProductDetailInfo) {
        // Only a missing quantity is set; zero or any other value stays, and the product itself is
        // changed.
        if (product.quantity == null) {
            product.quantity = BigDecimal.ONE
        }
    }

    /**
     * Does exactly what prepareProductInfo does.
     */
    @JvmStatic
    fun addItem(product: ProductDetailInfo) = prepareProductInfo(product)

    /** The menu's time tap: the store page, where the pick-up store and its time are chosen. */
    @JvmStatic
    fun showReservation(activity: Activity) = openStoreSelect(activity, 1)

    /** The coffee menu's time tap: the store page, where the day part is chosen. */
    @JvmStatic
    fun showDayPartSelector(activity: Activity) = openStoreSelect(activity, 1)

    /** The delivery and group menus' time tap: the store page, for a delivery store and time. */
    @JvmStatic
    fun mdsCollectionSelectStore(activity: Activity) = openStoreSelect(activity, 2)

    /**
     * checkType goes to the page as selectStoreCheckType in JSON: 1 from the pick-up and coffee
     * menus, 2 from delivery and group.
     */
    private fun openStoreSelect(activity: Activity, checkType: Int) {
        val parameter = RNPageParameter()
        parameter.rctModule = "mcdaddress"
        parameter.rctModuleName = "storeSelect"
        parameter.rctModuleParams = JsonUtil.encode(hashMapOf("selectStoreCheckType" to checkType))
        UrlRouter.openRnPageWithParams(activity, "com.elrotia.library.rn.McdReactNativeActivity", parameter)
    }

    /** A list divider under a header row: the drawable's height below the row, across its width. */
    @JvmStatic
    fun drawHeader(canvas: Canvas, divider: Drawable?, view: View, params: RecyclerView.LayoutParams) =
        drawBottomDivider(canvas, divider, view, params)

    /** The drawable's height above the row, across its width. */
    @JvmStatic
    fun drawTopDivider(canvas: Canvas, divider: Drawable?, view: View, params: RecyclerView.LayoutParams) {
        // A null divider draws nothing.
        divider ?: return
        // Example: top 100 and topMargin 4 with a 2 px drawable give bounds from 94 to 96,
        // spanning the row and its side margins.
        val bottom = view.top - params.topMargin
        divider.setBounds(view.left - params.leftMargin, bottom - divider.intrinsicHeight,
            view.right + params.rightMargin, bottom)
        divider.draw(canvas)
    }

    /** The drawable's width right of the row, down its height. */
    @JvmStatic
    fun drawDivider(canvas: Canvas, divider: Drawable?, view: View, params: RecyclerView.LayoutParams) {
        divider ?: return
        // Example: right 200, rightMargin 0 and a 1 px wide drawable give bounds from 200 to 201,
        // spanning the row and its vertical margins.
        val left = view.right + params.rightMargin
        divider.setBounds(left, view.top - params.topMargin, left + divider.intrinsicWidth,
            view.bottom + params.bottomMargin)
        divider.draw(canvas)
    }

    /** The drawable's height below the row, across its width. */
    @JvmStatic
    fun drawBottomDivider(canvas: Canvas, divider: Drawable?, view: View, params: RecyclerView.LayoutParams) {
        divider ?: return
        // Example: bottom 300 and bottomMargin 8 with a 2 px drawable give bounds from 308 to 310;
        // drawHeader draws the same.
        val top = view.bottom + params.bottomMargin
        divider.setBounds(view.left - params.leftMargin, top, view.right + params.rightMargin,
            top + divider.intrinsicHeight)
        divider.draw(canvas)
    }
}
