/*
 * Cart bar that reflects the latest CartInitOutput given to setShopCarData: item count, total and
 * pay button state, while the stored cartInfo also decides what the icon tap, pay tap and tip
 * bubble do. bindCartList must be called before the icon can open anything, since the cart list
 * and the dim back view come from outside; until then only shopCarShowState changes. Tips leave
 * the view as EventBus events for whichever subscriber shows the bubble.
 */
package com.elrotia.product.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.elrotia.library.ui.view.McdImage
import com.elrotia.product.R
import com.elrotia.product.model.cart.CartInitOutput
import com.elrotia.product.model.cart.CartTipEvent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.greenrobot.eventbus.EventBus
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The cart bar at the bottom of the menu and search screens: the cart icon with the number of
 * items, the cart total, and the pay button. A tap on the icon opens or closes the cart list.
 */
class ShopCarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface GoToPayListener {
        fun onGoToPay()
    }

    /** The cart icon; add-to-cart animations fly to it. */
    val shopPackageView: View?
    private val countView: TextView?
    private val totalView: TextView?
    private val payView: TextView?
    private val packageImage: McdImage?
    private var cartList: ShopCarDetailListView? = null
    /**
     * Dim layer behind the open list; tapping it closes the list.
     */
    private var backView: View? = null
    private var payListener: GoToPayListener? = null
    /**
     * Last cart passed to setShopCarData; null until then and after a null call.
     */
    private var cartInfo: CartInitOutput? = null
    private var packageEnabled = true

    /** True while the cart list is open. */
    var shopCarShowState: Boolean = false
        private set

    /**
     * Null unless the bound list sits in a CoordinatorLayout with a BottomSheetBehavior; the bar
     * itself only toggles visibility.
     */
    val bottomSheetBehavior: BottomSheetBehavior<View>?
        @Suppress("UNCHECKED_CAST")
        get() = (cartList?.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? BottomSheetBehavior<View>

    init {
        LayoutInflater.from(context).inflate(R.layout.product_view_shop_car, this, true)
        shopPackageView = findViewById(R.id.rl_shop_package)
        packageImage = findViewById(R.id.iv_shop_car)
        countView = findViewById(R.id.tv_add_shop_car)
        totalView = findViewById(R.id.tv_total_price)
        payView = findViewById(R.id.tv_pay)
        shopPackageView?.setOnClickListener {
            // An empty or missing cart always closes the list; otherwise the tap toggles it.
            if (cartInfo?.products.isNullOrEmpty()) setShopCarShowState(false) else setShopCarShowState(!shopCarShowState)
        }
        payView?.setOnClickListener {
            // Nothing happens for an empty cart, even with a listener bound.
            if (!cartInfo?.products.isNullOrEmpty()) payListener?.onGoToPay()
        }
        // Starts in the empty state; cartList is not bound yet, so only the flag is reset.
        setShopCarData(null)
    }

    /** Packing is offered for delivery and cafe orders, never for group orders (order mode "1"). */
    fun updatePackageState(orderType: Int?, beType: Int?, orderMode: String?) {
        // Example: orderType 2 with orderMode "0" enables it, while orderMode "1" disables it
        // whatever the two types are.
        packageEnabled = orderMode != "1" && (orderType == 2 || beType == 3)
    }

    fun bindCartList(list: ShopCarDetailListView?, back: View?, listener: GoToPayListener?) {
        cartList = list
        backView = back
        payListener = listener
        backView?.setOnClickListener { setShopCarShowState(false) }
    }

    /**
     * Shows the number of items and the total of cart (prices are in cents); an empty cart shows
     * zero and no pay button.
     */
    fun setShopCarData(cart: CartInitOutput?) {
        cartInfo = cart
        // Quantities are truncated to whole numbers before summing, so 2 and 1.5 count as 3; null
        // items or quantities count as 0.
        val count = cart?.products?.sumOf { (it?.quantity ?: BigDecimal.ZERO).toInt() } ?: 0
        countView?.visibility = if (count > 0) View.VISIBLE else View.GONE
        countView?.text = count.toString()
        // realTotalPrice wins over totalPrice; dividing by 100 always terminates, and 1250 becomes
        // "12.50".
        val total = cart?.realTotalPrice ?: cart?.totalPrice ?: BigDecimal.ZERO
        totalView?.text = context.getString(R.string.product_price_yuan, total.divide(BigDecimal(100)).setScale(2, RoundingMode.HALF_UP).toPlainString())
        payView?.isEnabled = count > 0
        // Emptying the cart also closes an open list.
        if (count == 0) setShopCarShowState(false)
    }

    fun setShopCarShowState(show: Boolean) {
        shopCarShowState = show
        cartList?.visibility = if (show) View.VISIBLE else View.GONE
        backView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Bounces the cart icon after an item flew into it, showing the item's picture on it briefly. */
    fun playPackageAnim(url: String?) {
        if (!url.isNullOrEmpty()) packageImage?.setImageUrl(url)
        // Grows to 1.15 over 150 ms, then back to 1 over another 150 ms; a null or empty url keeps
        // the current picture.
        shopPackageView?.animate()?.scaleX(1.15f)?.scaleY(1.15f)?.setDuration(150)?.withEndAction {
            shopPackageView.animate().scaleX(1f).scaleY(1f).setDuration(150).start()
        }?.start()
    }

    /** Opens the cart box: the icon grows and settles back. */
    fun startBoxOpenAnim() {
        playPackageAnim(null)
    }

    /** Shows the cart's prompt text in the tip bubble above the bar, animated when asked. */
    fun postTipEvent(isAnimation: Boolean) {
        val text = cartInfo?.promptText
        if (text.isNullOrEmpty()) return
        val event = CartTipEvent()
        event.isAnimation = isAnimation
        event.span = SpannableStringBuilder(text)
        // Posted on the default EventBus; no event goes out when there is no cart or its prompt is
        // empty.
        EventBus.getDefault().post(event)
    }
}
