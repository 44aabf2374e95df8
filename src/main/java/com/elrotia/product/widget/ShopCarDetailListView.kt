/*
 * Renders the cart bottom sheet: the product list, a row of up to three promotion cards, tip
 * banners, a header image and the packing-fee line. setData or setDataWithListener stores the
 * CartInitOutput and refills the shared cartList the ShopCarListAdapter was built on. They then
 * run the tip, promotion, packing-fee and container-style passes in a fixed order, because the
 * last pass reads visibilities set by the earlier ones. CartScrollListener and
 * CouponClickListener, created here, read this view's public fields such as cartList,
 * smoothScroller, trackName and usePromotionListener. Expanding and collapsing go through
 * setSheetExpanded, which needs a BottomSheetBehavior attached to this view.
 */
package com.elrotia.product.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller

import app.api.AppConfig
import app.ui.SpacedImageSpan
import app.ui.dialog.CouponConflictDialog
import app.ui.dialog.PackingFeeDialog
import app.product.listener.ShopCarButtonClickListener
import app.product.listener.ShopCarDetailAdapterListener
import app.product.listener.ShopCarEmptyClickListener
import app.product.listener.ShopCarUpgradeComboListener
import app.product.tracking.ProductAnimHelper

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.elrotia.library.model.PackingFee
import com.elrotia.library.model.cart.CartConflictButton
import com.elrotia.library.model.cart.CartConflictItem
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.ui.view.MaxHeightRecyclerView
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.cart.ShopCarListAdapter
import com.elrotia.product.model.cart.CartInitOutput
import com.elrotia.product.model.cart.CartPromotionsInfo
import com.elrotia.product.model.cart.CartPromptBind
import com.elrotia.product.model.cart.CartTip

import java.math.BigDecimal

class ShopCarDetailListView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {

        val TAG:String = ShopCarDetailListView::class.java.simpleName

    }

    /**
     * Analytics page name: one fixed label when cartInfo's orderType is 2, and another for every
     * other value, including a null cartInfo.
     */
    internal val trackName: String
        get() = when (cartInfo?.orderType) {
            2 -> "麦乐送购物车"
            else -> "到店取餐购物车"
        }

    val logTag = "ShopCarDetailListView"

    /**
     * The same list instance is handed to the ShopCarListAdapter in init. It is cleared and
     * refilled in place rather than replaced, so the adapter and the click listeners always see
     * the current contents.
     */
    var cartList:ArrayList<ProductDetailInfo> = ArrayList()

    var cartInfo:CartInitOutput? = null

    /**
     * Copied from cartInfo on each data call. updatePromotions shows at most the first three
     * entries with show type 101, 103, 104 or 105.
     */
    var promotions: ArrayList<CartPromotionsInfo>? = null

    /**
     * Set only by setDataWithListener; setData leaves it unchanged. CouponClickListener calls it
     * for every accepted tap.
     */
    var usePromotionListener: ShopCarListAdapter.CartActionListener? = null

    /**
     * Fetched again from this view on every setSheetExpanded call.
     */
    var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    var upgradeComboListener: ShopCarListAdapter.UpgradeComboListener? = null

    /**
     * Empty means no header image. setCartTopImage fills it only while it is empty, and
     * clearTopImageUrl resets it so later cart data can supply a new one.
     */
    var topImageUrl:String? = ""

    val mRootView:View

    val packingFeeText:TextView

    /**
     * Nullable because it is looked up by id; every use below is null-safe.
     */
    var cardTipPermanentLayout: LinearLayout? = null

    var cardTipOrderText: TextView? = null

    val promotionLayout:LinearLayout

    /**
     * The bubble that updatePromotions places over one promotion card; it is hidden at the start
     * of every rebuild.
     */
    val popupText:TextView

    val cartTipText:TextView

    val cartListInfoContainer:RelativeLayout

    val cartHeaderImage:McdImage

    val cartRecyclerView: MaxHeightRecyclerView

    val cartAdapter:ShopCarListAdapter

    /**
     * Shared with CartScrollListener, which sets targetPosition before each scroll. SNAP_TO_START
     * lines the target item up with the top of the list.
     */
    val smoothScroller:LinearSmoothScroller

    /**
     * Builds the fee line from a string resource with the formatted price inserted, then styles
     * it. The price must appear in the formatted text. The index points at the character just
     * before it, so the red span covers that character plus the price, and the 11sp span covers
     * only that character. For example, price at offset 10 with length 4 gives red over 9..14 and
     * 11sp over 9..10.
     */
    private fun setPackingFeeText(feeIndex:Int) {
        val feePrice = StringUtil.getFormatPrice(feeIndex)
        val spannableString = SpannableStringBuilder(context.getString(R.string.product_packing_charge, feePrice))
        var index = spannableString.indexOf(feePrice, ignoreCase = false)
        index -= 1
        var color = ContextCompat.getColor(context, R.color.lib_red_DB0007)
        spannableString.setSpan(ForegroundColorSpan(color), index, index + feePrice.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(11, true), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        var drawable = ContextCompat.getDrawable(context, R.drawable.lib_icon_info_2)!!
        // Bounds use intrinsicWidth for both sides, so the icon is drawn square at its natural
        // width.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicWidth)
        // The icon span covers the second-to-last character of the finished text.
        spannableString.setSpan(SpacedImageSpan(drawable, ExtendUtil.dip2px(context, 5f), ExtendUtil.dip2px(context, 5f))
            , spannableString.length - 2, spannableString.length - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        packingFeeText.text = spannableString
    }

    /**
     * Lets the next setCartTopImage call choose a new header image.
     */
    fun clearTopImageUrl() {
        this.topImageUrl = ""
    }

    /**
     * Must run after updateTips, which decides the visibility of the header image and both tip
     * views read here. With the header shown and both tips hidden, the list container gets a -15dp
     * top margin so it overlaps the bottom of the header; otherwise the margin is 0.
     */
    fun updateCartContainerStyle() {
        val cardTipLayout = cardTipPermanentLayout

        val topMargin = if (cartHeaderImage.visibility == View.VISIBLE && cartTipText.visibility == View.GONE
            && (cardTipLayout != null && cardTipLayout.visibility == View.GONE)) {
            ExtendUtil.dip2px(context, -15f)
        } else 0
        setViewMarginTop(cartListInfoContainer, topMargin)
        // 更新底部购物信息背景
        if (cartHeaderImage.visibility == View.GONE && cartTipText.visibility == View.GONE
            && (cardTipLayout != null && cardTipLayout.visibility == View.GONE)) {
            // Rounded top corners apply only when nothing sits above the container. A null
            // cardTipPermanentLayout makes both conditions false, giving margin 0 and a plain
            // white background.
            cartListInfoContainer.setBackgroundResource(R.drawable.product_bg_white_top_corner_15dp)
        } else {
            cartListInfoContainer.setBackgroundResource(R.color.lib_white)
        }
    }

    /**
     * Shows the fee line only when cartInfo has a positive realPackingFeeTotalPrice; a null
     * cartInfo or a zero fee hides it. The click listener is installed again on each call and
     * captures that call's total.
     */
    fun updatePackingFee() {

        var packingFee = cartInfo?.realPackingFeeTotalPrice
        var visible:Int? = null
        if (packingFee != null && packingFee > 0) {
            val fee = packingFee

            packingFeeText.setOnClickListener {
                val dialog = PackingFeeDialog(context)
                val packingList = ArrayList<PackingFee>()
                // The breakdown lists only products with a positive packing fee and saleStatus 1.
                // It reads cartInfo when tapped, not when the listener was set.
                cartInfo?.products?.let {
                    for(item in it){
                        if (item == null || item.realPackingFeeTotalPrice <= 0) continue
                        if (item.saleStatus != 1) continue
                        val name = item.name
                        val cellPackingPrice = StringUtil.getFormatPrice(item.packingFeePrice)
                        val singlePrice = StringUtil.getFormatPrice(item.realPackingFeeTotalPrice)
                        packingList.add(PackingFee(name, cellPackingPrice, singlePrice))
                    }
                }

                dialog.showFees(packingList, StringUtil.getFormatPrice(fee), object : PackingFeeDialog.OnConfirmClickListener {
                    override fun onConfirmClick() {
                        setSheetExpanded(true)
                    }
                })
                // The sheet collapses before the dialog shows and expands again only from the
                // dialog's confirm callback.
                setSheetExpanded(false)
                dialog.show()
            }

            setPackingFeeText(packingFee)
            visible = View.VISIBLE
        } else {
            visible = View.GONE
        }
        packingFeeText.visibility = visible!!
    }

    /**
     * Sets up the tip banner, the permanent order-coupon tip and the header image from cartInfo.
     * When tipsList has entries it handles them and returns, so the prompt-text banner at the end
     * is used only when tipsList is empty.
     */
    fun updateTips() {
        // With no cart data, the banner is hidden and the method stops; the header and the
        // permanent tip keep whatever state they had.
        cartInfo?: let {
            cartTipText.visibility = View.GONE
            return
        }

        var orderCouponText:String? = null

        var orderCouponBalance:String? = null

        cartTipText.visibility = View.GONE
        if (ExtendUtil.isListNull(cartInfo?.tipsList)) {
            cardTipPermanentLayout?.visibility = View.GONE
        }
        // The header stays hidden whenever setCartTopImage has stored no image from a type-4 tip.
        if (TextUtils.isEmpty(topImageUrl)) {
            cartHeaderImage.visibility = View.GONE
        }

        if (!ExtendUtil.isListNull(cartInfo?.tipsList))  {
            val tips = cartInfo?.tipsList?:ArrayList()
            // Type 1 tips show as toasts as they are reached. For type 3, the last such tip in the
            // list supplies the order-coupon text and balance. Other types are ignored here.
            for(tip in tips){
                when(tip?.type){
                    1 -> DialogUtil.showShortPromptToast(context, tip?.text?:"")
                    3 -> {
                        orderCouponText = tip?.orderCouponText?:""
                        orderCouponBalance = tip?.orderCouponBalance?:""
                    }
                    else -> {}
                }
            }

            // With a header image, both tip views get a -15dp top margin and flat yellow
            // backgrounds so they sit under the image. Without one, they get no margin and rounded
            // backgrounds.
            if (!TextUtils.isEmpty(topImageUrl)) {
                cartHeaderImage.visibility = View.VISIBLE
                cartHeaderImage.setImageUrl(topImageUrl ?: "")
                setViewMarginTop(cartTipText, ExtendUtil.dip2px(context, -15f))
                cartTipText.setBackgroundResource(R.color.lib_yellow_FFE9AA)
                setViewMarginTop(cardTipPermanentLayout, ExtendUtil.dip2px(context, -15f))
                cardTipPermanentLayout?.setBackgroundResource(R.color.lib_yellow_FFF2CB)

            } else {
                cartHeaderImage.visibility = View.GONE
                setViewMarginTop(cartTipText, ExtendUtil.dip2px(context, 0f))
                cartTipText.setBackgroundResource(R.drawable.product_bg_yellow_top_corner_15dp)
                setViewMarginTop(cardTipPermanentLayout, ExtendUtil.dip2px(context, 0f))
                cardTipPermanentLayout?.setBackgroundResource(R.drawable.product_bg_fff2cb_corner_15)
            }

            // The permanent tip is shown exactly when a type-3 tip gave non-empty text.
            if (StringUtil.isNullOrEmpty(orderCouponText)) {
                cardTipPermanentLayout?.visibility = View.GONE
            } else{
                cardTipPermanentLayout?.visibility = View.VISIBLE
            }
            if (!StringUtil.isNullOrEmpty(orderCouponText)) {
                orderCouponText?.let {
                    var resultText = it
                    var text:CharSequence? = null
                    // Example: text "Balance {$balance}" with balance "12.50" gives index 8, text
                    // "Balance 12.50" and a red span over 8..13. The index is taken before
                    // replacing, so it marks the first placeholder, while replace substitutes
                    // every occurrence.
                    if (resultText.contains("{\$balance}")) {
                        val index = resultText.indexOf("{\$balance}")
                        resultText = resultText.replace("{\$balance}", orderCouponBalance?:"", ignoreCase = false)
                        val s = SpannableStringBuilder(resultText)
                        val color = ContextCompat.getColor(context, R.color.lib_red_DB0007)
                        s.setSpan(ForegroundColorSpan(color), index, index + (orderCouponBalance?.length?:0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        text = s
                    }

                    // Uses the plain string when no placeholder was found. The single-line,
                    // end-ellipsized, centred style is applied again on every call.
                    cardTipOrderText?.let { view ->
                        view.text = (text)?:resultText
                        view.visibility = View.VISIBLE
                        view.setSingleLine()
                        view.ellipsize = TextUtils.TruncateAt.END
                        view.gravity = Gravity.CENTER
                    }
                }
            } else {
                cardTipOrderText?.visibility = View.GONE
                cardTipPermanentLayout?.visibility = View.GONE
            }

            return
        }
        // cartTipText is hidden above; this prompt branch shows it again only when the condition
        // holds.
        if (cartInfo?.promptType == 0 && !TextUtils.isEmpty(cartInfo?.promptText)) {
            cartTipText.visibility = View.VISIBLE

            var str = cartInfo?.promptText ?: ""

            // An empty colour string, or one Color.parseColor rejects, gives the default grey text
            // colour.
            if (!TextUtils.isEmpty(cartInfo?.promptColor)) {
                try {
                    cartTipText.setTextColor(Color.parseColor(cartInfo?.promptColor))
                }catch (e:IllegalArgumentException){
                    cartTipText.setTextColor(ContextCompat.getColor(context, R.color.lib_black_555))
                }
            }else{
                cartTipText.setTextColor(ContextCompat.getColor(context, R.color.lib_black_555))
            }
            // Without binds, the raw prompt text is shown with any placeholders left in it.
            if (cartInfo?.promptBinds.isNullOrEmpty()) {
                cartTipText.text = cartInfo?.promptText ?: ""
                return
            }
            // Maps each placeholder's start offset to its bind so buildPromptText can style the
            // substituted text.
            val indexMap = HashMap<Int, CartPromptBind>()
            val size = cartInfo?.promptBinds?.size ?: 0
            for (i in 0 until size) {
                val bind = cartInfo?.promptBinds?.get(i) ?: continue
                // Placeholders are numbered from 1: bind i replaces "{i+1}". Each offset is
                // measured after the earlier replacements. For example, "Add {1} for {2}" with
                // binds "5" and "free" gives offset 4, then "Add 5 for {2}" and offset 10.
                val idx = str.indexOf("{${i + 1}}", ignoreCase = false)
                // A missing placeholder or a null bind text skips that bind and adds no map entry.
                if (idx < 0 || bind.text == null) continue
                str = str.replaceFirst("{${i + 1}}", bind.text ?: "", ignoreCase = false)
                indexMap[idx] = bind
            }
            cartTipText.text = ProductAnimHelper.buildPromptText(context, str, indexMap)
        }
    }

    /**
     * Acts on the single cartInfo.tips entry when its text is non-empty. Type 1 shows a toast, and
     * type 2 opens a conflict dialog listing the affected products with one confirm button. Other
     * types do nothing.
     */
    fun handleTips() {

        val tips:CartTip? = cartInfo?.tips

        if (tips != null && !TextUtils.isEmpty(tips.text)) {
            when(tips.type){
                1 -> {
                    DialogUtil.showShortPromptToast(context, tips.text)
                }
                2 -> {
                    // Null entries in tips.products are skipped; each other entry becomes a
                    // CartConflictItem carrying its image, name and price.
                    val products:ArrayList<CartConflictItem> = ArrayList()
                    tips.products?.let{
                        for(item in it){
                            item?.let{
                                val product = CartConflictItem().apply{
                                    productImage = it.image
                                    productName = it.name

                                    productPrice = BigDecimal(it.price)
                                }
                                products.add(product)
                            }
                        }
                    }

                    val confirmText:String = context.getString(R.string.ok)
                    val button:CartConflictButton = CartConflictButton().apply {
                        text = confirmText
                        type = 1
                    }
                    val buttons = listOf(button)

                    var dialog:CouponConflictDialog? = CouponConflictDialog(context)

                    dialog?.let{
                        it.setContent(tips.text, buttons, null, null)
                        it.setCouponList(products)
                        it.show()
                    }
                }
                else-> {}
            }

        }
    }

    /**
     * Picks the header image from type-4 tips only while topImageUrl is empty, so an image chosen
     * earlier stays until clearTopImageUrl is called. With several type-4 tips the last one wins,
     * and a null image is stored as empty.
     */
    fun setCartTopImage(cartInfoMdl:CartInitOutput?){
        if (!ExtendUtil.isListNull(cartInfoMdl?.tipsList) && TextUtils.isEmpty(topImageUrl) && cartInfoMdl != null) {
            cartInfoMdl.tipsList?.let {
                for (tip in it) {
                    if (tip?.type == 4) {
                        topImageUrl = tip.image ?: ""
                    }
                }
            }
        }
    }

    /**
     * Stores new cart data and refreshes every part of the view. An empty product list collapses
     * the sheet. A null list, or null data, only clears cartList and makes no adapter call. The
     * five update calls run in this order because updateCartContainerStyle reads visibilities set
     * by updateTips, and updatePromotions reads the refilled cartList.
     */
    fun setData(cartInfoMdl:CartInitOutput?){
        val cartList = cartInfoMdl?.getCartList()

        this.cartInfo = cartInfoMdl
        this.promotions = cartInfoMdl?.promotions

        if(cartList != null && cartList.isEmpty()){
            // Collapsing happens before the list is refilled; setSheetExpanded changes the sheet
            // only if it is currently expanded.
            setSheetExpanded(false)
        }

        this.cartList.clear()
        if (cartList != null) {
            this.cartList.addAll(cartList)
            // cartList is non-null only when cartInfoMdl is non-null, because it came from
            // cartInfoMdl?.getCartList().
            cartAdapter.setMaxQuantity(cartInfoMdl!!.maxPurchaseQuantity)
            cartAdapter.selectedCount = cartInfoMdl!!.beType
            cartAdapter.updateItems(cartInfoMdl!!.localDateTime, this.cartList)
        }


        handleTips()
        updateTips()
        updatePromotions()
        updatePackingFee()
        updateCartContainerStyle()
    }

    /**
     * Kotlin already generates setUpgradeComboListener for the upgradeComboListener property, so
     * this function needs a different JVM name to avoid a signature clash.
     */
    @JvmName("setUpgradeComboListenerCall")
    fun setUpgradeComboListener(listener: ShopCarListAdapter.UpgradeComboListener?){
        this.upgradeComboListener = listener
    }

    fun refreshUpgradeCombo(){
        LogUtil.i(logTag, "checkUpgradeComboExist ")
        cartAdapter.checkUpgradeComboExist()
    }

    /**
     * Same flow as setData, but it also stores actionListener as usePromotionListener, which
     * CouponClickListener calls on promotion taps. It passes userId and the listener to the
     * adapter through updateData instead of updateItems.
     */
    fun setDataWithListener(cartInfoMdl:CartInitOutput?, userId:Int, actionListener:ShopCarListAdapter.CartActionListener) {
        val cartList = cartInfoMdl?.getCartList()

        this.cartInfo = cartInfoMdl
        promotions = cartInfoMdl?.promotions

        if(cartList != null && cartList.isEmpty()){
            setSheetExpanded(false)
        }

        this.cartList.clear()
        // Set before updatePromotions creates the coupon listeners, although they read the field
        // only when a card is clicked.
        usePromotionListener = actionListener

        if (cartList != null) {
            this.cartList.addAll(cartList)
            cartAdapter.setMaxQuantity(cartInfoMdl!!.maxPurchaseQuantity)
            cartAdapter.selectedCount = cartInfoMdl.beType

            cartAdapter.updateData(cartInfoMdl.localDateTime, this.cartList, userId, actionListener)
        }

        handleTips()
        updateTips()
        updatePromotions()
        updatePackingFee()
        updateCartContainerStyle()
    }

    /**
     * Inflates the layout into this view, finds the child views, and connects the adapter to the
     * shared cartList along with its listeners.
     */
    init {
        mRootView = LayoutInflater.from(context).inflate(
            R.layout.product_view_shop_car_list,
            this
        )
        mRootView.findViewById<View>(R.id.rl_cart_title)?.setOnClickListener(null)
        packingFeeText = mRootView.findViewById(R.id.tv_packing_fee) as TextView
        cardTipPermanentLayout = mRootView.findViewById(R.id.layout_card_tip_permanent)
        cardTipOrderText = mRootView.findViewById(R.id.tv_card_tip_order)
        mRootView.findViewById<View>(R.id.tv_empty_cart)?.setOnClickListener {
            showEmptyCartDialog()
        }
        promotionLayout = mRootView.findViewById(R.id.ll_promotion)

        popupText = mRootView.findViewById(R.id.tv_popup)

        cartTipText = mRootView.findViewById(R.id.tv_cart_tip)

        cartListInfoContainer = mRootView.findViewById(R.id.rl_cart_list_info_container)

        cartHeaderImage = mRootView.findViewById(R.id.mcdiv_cart_header)
        cartHeaderImage.layoutParams?.let {
            // The header height is 19% of the screen width, truncated: a 1080px-wide screen gives
            // 205px.
            it.height = (AppConfig.screenWidth * 0.19).toInt()
        }

        cartRecyclerView = mRootView.findViewById(R.id.rc_car_list)
        cartRecyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter receives the same cartList instance that the data setters refill.
        cartAdapter = ShopCarListAdapter(this.context, cartList)
        cartAdapter.setAdapterListener(ShopCarDetailAdapterListener(this))

        cartAdapter.upgradeComboListener = ShopCarUpgradeComboListener(this)

        cartAdapter.scrollListener = CartScrollListener(this)

        cartRecyclerView.adapter = cartAdapter

        // Created after the adapter and scroll listener; CartScrollListener reads it only when a
        // scroll is requested.
        smoothScroller = object : LinearSmoothScroller(this.context) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }

            override fun getHorizontalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }
    }

    /**
     * Moves only between collapsed and expanded. Expanding works only from STATE_COLLAPSED and
     * collapsing only from STATE_EXPANDED, so dragging or settling states are left alone.
     * BottomSheetBehavior.from throws IllegalArgumentException when this view has no bottom-sheet
     * behaviour from a CoordinatorLayout; that is caught and logged.
     */
    fun setSheetExpanded(isExpanded:Boolean){
        try {
            this.bottomSheetBehavior = BottomSheetBehavior.from(this)
            if (isExpanded && bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_COLLAPSED) {
                this.visibility = VISIBLE
                // The view is made visible first and the state change is posted, so the expansion
                // runs after the visibility change has been handled.
                this.post {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            } else if (!isExpanded && bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        } catch (e:IllegalArgumentException) {
            LogUtil.e(TAG, "get cart list view error: ${e.message}")
        }
    }

    /**
     * Changes only views whose layout params are RelativeLayout params; a null view or other
     * params are ignored. Left, right and bottom margins are reset to 0.
     */
    private fun setViewMarginTop(view:View?, topMargin: Int) {
        val params = view?.layoutParams
        if (params is RelativeLayout.LayoutParams) {
            params.setMargins(0, topMargin, 0, 0)
        }
    }

    /**
     * Starts from ProductAnimHelper's formatted price. If marketPrice is positive and higher than
     * price, it appends a struck-through, grey, 11sp original price. If validateIn is positive, it
     * appends a validity text. When marketPrice is less than or equal to price and validateIn is
     * 0, the builder is returned as the helper made it.
     */
    private fun buildPriceText(price:Int, marketPrice:Int, validateIn:Int): SpannableStringBuilder {
        val builder:SpannableStringBuilder = ProductAnimHelper.buildPriceText(context, StringUtil.getFormatPrice(price), 11, 16, "")
        if (marketPrice > 0 && marketPrice > price) {
            val originPrice = StringUtil.getFormatPrice(marketPrice)
            // begin is one past the current end, so the strike-through and styling skip the first
            // appended character.
            val begin = builder.length + 1
            builder.append(context.getString(R.string.product_space)).append(context.getString(R.string.product_price)).append(originPrice)
            val end = builder.length
            builder.setSpan(StrikethroughSpan(), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.lib_black_999)), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(AbsoluteSizeSpan(11, true), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (validateIn > 0) {
            val validateInText = context.getString(R.string.product_cart_promotion_validate, validateIn)
            // The grey, font and 10sp spans run from a fixed offset of 2 plus the formatted
            // price's length to the end of the text.
            val priceBegin = 2 + StringUtil.getFormatPrice(price).length
            builder.append(validateInText)
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.lib_gray_666666)), priceBegin, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(CustomTypefaceSpan("", FontUtil.getSpeedee(context)), priceBegin, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(AbsoluteSizeSpan(10, true), priceBegin, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    /**
     * Rebuilds the promotion row from scratch on each call. It keeps at most three promotions of
     * show type 101, 103, 104 or 105 and picks a one-, two- or three-card layout by that count. It
     * attaches a CouponClickListener to each card, then decides whether to show the bubble and
     * lowers the list's maximum height to leave room for the row.
     */
    private fun updatePromotions() {
        promotionLayout.removeAllViews()

        popupText.visibility = View.GONE

        val promotionsList:ArrayList<CartPromotionsInfo> = ArrayList()

        promotions?.let {

            for(item in it){
                if(item == null) return
                if (item.showType == 101 || item.showType == 103 || item.showType == 104 || item.showType == 105) {
                    promotionsList.add(item)
                    if (promotionsList.size >= 3) break
                }
            }
        }

        // With no cards, the row is hidden and the list recomputes its maximum height.
        if (promotionsList.isEmpty()) {
            promotionLayout.visibility = View.GONE
            cartRecyclerView.updateMaxHeight()
            return
        }
        // width is the card count (1 to 3), not a pixel width. It selects the item layout, the
        // margins and the final height reduction.
        val width:Int = promotionsList.size

        // One card fills the row on the card background with no padding. Two or three cards sit on
        // a row with no background, 8dp/4dp padding and 2.5dp margins on each side of every card.
        val margin:Int = if(width == 1){
            promotionLayout.setPadding(0, 0, 0, 0)
            promotionLayout.background = ContextCompat.getDrawable(context, R.drawable.product_bg_promotions_card)

            0
        }else{
            promotionLayout.setPadding(ExtendUtil.dip2px(context, 8f), ExtendUtil.dip2px(context, 4f)
                , ExtendUtil.dip2px(context, 8f), ExtendUtil.dip2px(context, 4f))
            promotionLayout.background = null

            ExtendUtil.dip2px(context, 2.5f)
        }

        val promotionCount = width
        // 所有卡券均未被选中时才可能展示气泡
        var diamondPromotions = true

        for((index, promotion) in promotionsList.withIndex()){

            // Counts 2 and 3 use their own layouts; a count of 1 falls to the else branch with the
            // single-card layout.
            val item: View = when(width){
                2-> {
                    val itemView = LayoutInflater.from(context).inflate(
                        R.layout.product_list_item_cart_two_promotion,
                        null,
                        false
                    )
                    val ivCard = itemView.findViewById<McdImage>(R.id.iv_card)
                    val tvName = itemView.findViewById<TextView>(R.id.tv_name)
                    val tvDetail = itemView.findViewById<TextView>(R.id.tv_detail)
                    val ivSelect = itemView.findViewById<ImageView>(R.id.iv_select)
                    tvName.text = promotion.couponName
                    ivSelect.visibility = if (promotion.canSelect == true) View.VISIBLE else View.GONE
                    ivSelect.isSelected = promotion.used == true
                    // The tag is true for a card not in use; it feeds the check below that no card
                    // is in use.
                    itemView.tag = !(promotion.used == true)
                    // A non-negative realPrice shows a price line. A negative one shows a discount
                    // for type 101, or the memo text for other types.
                    if (promotion.realPrice >= 0) {
                        tvDetail.textSize = 16f
                        // buildPriceText takes realPrice as the price, price as the struck-out
                        // original and validateNum as the validity count.
                        tvDetail.text = buildPriceText(promotion.realPrice, promotion.price, promotion.validateNum)
                        if (promotion.showType == 101) {
                            ivCard.setImageResourceId(R.drawable.product_ic_employee_card)
                        } else {
                            ivCard.setImageUrl(promotion.image)
                            // isRightCardSelected is only ever OR-ed here, so once true it stays
                            // true for this cartInfo; type-101 cards do not contribute.
                            if(cartInfo != null) cartInfo?.isRightCardSelected = (cartInfo?.isRightCardSelected == true) || ivSelect.isSelected
                        }
                    } else {
                        tvDetail.visibility = View.VISIBLE
                        var content: CharSequence = ""
                        if (promotion.showType == 101) {
                            ivCard.setImageResourceId(R.drawable.product_ic_employee_card)
                            // The discount number is coloured red, set in the bold typeface and
                            // sized 15sp, followed by the discount word from resources. A null or
                            // zero discount leaves the text empty at 15sp.
                            if (promotion.discount != null && promotion.discount != 0.0) {
                                val discountNumber: String = promotion.discount!!.toString()
                                tvDetail.textSize = 10f
                                var string = "$discountNumber${context.getString(R.string.lib_word_discount)}"
                                val discountSpannableString = SpannableStringBuilder(string)

                                content = discountSpannableString

                                discountSpannableString.setSpan(
                                    ForegroundColorSpan(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.lib_red_DB0007
                                        )
                                    ), 0, discountNumber.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                discountSpannableString.setSpan(
                                    CustomTypefaceSpan(
                                        "", FontUtil.getSpeedeeBold(context)
                                    ), 0, discountNumber.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                discountSpannableString.setSpan(
                                    AbsoluteSizeSpan(15, true),
                                    0,
                                    discountNumber.length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            } else {
                                tvDetail.textSize = 15f
                            }
                        } else {
                            tvDetail.textSize = 10f
                            var content_string = promotion.memo ?: ""
                            var builder = SpannableStringBuilder(content_string)
                            if (!ExtendUtil.isListNull(promotion.memoBinds) && !TextUtils.isEmpty(content_string)) {
                                // Binds replace "{1}", "{2}" and so on in order. idx is taken from
                                // the text with earlier binds already substituted. A bind whose
                                // placeholder is missing is substituted nowhere and gets no spans.
                                for ((i, bindText) in promotion.memoBinds!!.withIndex()) {
                                    if (bindText == null) continue
                                    val idx = builder.indexOf("{" + (i + 1) + "}", ignoreCase = false)
                                    content_string = content_string.replace("{" + (i + 1) + "}", bindText, ignoreCase = false)
                                    builder = SpannableStringBuilder(content_string)
                                    if (idx == -1) {
                                        continue
                                    }
                                    builder.setSpan(
                                        ForegroundColorSpan(
                                            ContextCompat.getColor(
                                                context,
                                                R.color.lib_red_DB0007
                                            )
                                        ), idx, idx + bindText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    builder.setSpan(
                                        CustomTypefaceSpan(
                                            "", FontUtil.getSpeedeeBold(context)
                                        ), idx, idx + bindText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    builder.setSpan(
                                        AbsoluteSizeSpan(15, true),
                                        idx,
                                        idx + bindText.length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                            }
                            content = builder
                            if(cartInfo != null) cartInfo?.isRightCardSelected = (cartInfo?.isRightCardSelected == true) || ivSelect.isSelected
                            ivCard.setImageUrl(promotion.image)
                        }
                        tvDetail.text = content
                    }
                    itemView
                }
                3->{
                    val itemView = LayoutInflater.from(context).inflate(
                        R.layout.product_list_item_cart_three_promotion,
                        null,
                        false
                    )
                    val ivCard = itemView.findViewById<McdImage>(R.id.iv_card)
                    val tvName = itemView.findViewById<TextView>(R.id.tv_name)
                    val tvDetail = itemView.findViewById<TextView>(R.id.tv_detail)
                    val ivSelect = itemView.findViewById<ImageView>(R.id.iv_select)
                    tvName.text = promotion.couponName
                    ivSelect.visibility = if (promotion.canSelect == true) View.VISIBLE else View.GONE
                    ivSelect.isSelected = promotion.used == true
                    itemView.tag = !(promotion.used == true)
                    if (promotion.realPrice >= 0) {
                        tvDetail.textSize = 16f
                        tvDetail.text = buildPriceText(promotion.realPrice, promotion.price, promotion.validateNum)
                        if (promotion.showType == 101) {
                            ivCard.setImageResourceId(R.drawable.product_ic_employee_card)
                        } else {
                            ivCard.setImageUrl(promotion.image)
                            if(cartInfo != null) cartInfo?.isRightCardSelected = (cartInfo?.isRightCardSelected == true) || ivSelect.isSelected
                        }
                    } else {
                        tvDetail.visibility = View.VISIBLE
                        var content: CharSequence = ""
                        if (promotion.showType == 101) {
                            ivCard.setImageResourceId(R.drawable.product_ic_employee_card)
                            if (promotion.discount != null && promotion.discount != 0.0) {
                                val discountNumber = promotion.discount.toString()
                                tvDetail.textSize = 10f
                                var string = "$discountNumber${context.getString(R.string.lib_word_discount)}"
                                val discountSpannableString = SpannableStringBuilder(string)
                                content = discountSpannableString
                                discountSpannableString.setSpan(
                                    ForegroundColorSpan(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.lib_red_DB0007
                                        )
                                    ), 0, discountNumber.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                discountSpannableString.setSpan(
                                    CustomTypefaceSpan(
                                        "", FontUtil.getSpeedeeBold(context)
                                    ), 0, discountNumber.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                discountSpannableString.setSpan(
                                    AbsoluteSizeSpan(15, true),
                                    0,
                                    discountNumber.length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            } else {
                                tvDetail.textSize = 15f
                            }
                        } else {
                            tvDetail.textSize = 10f
                            var content_string = promotion.memo ?: ""
                            content = SpannableStringBuilder(content_string)
                            if (!ExtendUtil.isListNull(promotion.memoBinds) && !TextUtils.isEmpty(content_string)) {
                                // Same placeholder substitution as the two-card layout, applied
                                // directly to content.
                                for ((i, bindText) in promotion.memoBinds!!.withIndex()) {
                                    if (bindText == null) continue
                                    val idx = content.indexOf("{" + (i + 1) + "}", ignoreCase = false)
                                    content_string = content_string.replace("{" + (i + 1) + "}", bindText, ignoreCase = false)
                                    content = SpannableStringBuilder(content_string)
                                    if (idx == -1) {
                                        continue
                                    }
                                    content.setSpan(
                                        ForegroundColorSpan(
                                            ContextCompat.getColor(
                                                context,
                                                R.color.lib_red_DB0007
                                            )
                                        ), idx, idx + bindText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    content.setSpan(
                                        CustomTypefaceSpan(
                                            "", FontUtil.getSpeedeeBold(context)
                                        ), idx, idx + bindText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    content.setSpan(
                                        AbsoluteSizeSpan(15, true),
                                        idx,
                                        idx + bindText.length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                            }
                            if(cartInfo != null) cartInfo?.isRightCardSelected = (cartInfo?.isRightCardSelected == true) || ivSelect.isSelected
                            ivCard.setImageUrl(promotion.image)
                        }
                        tvDetail.text = content
                    }
                    itemView
                }
                else->{
                    val itemView = LayoutInflater.from(context).inflate(
                        R.layout.product_list_item_cart_single_promotion,
                        null,
                        false
                    )
                    val ivCard = itemView.findViewById<McdImage>(R.id.iv_card)
                    val tvName = itemView.findViewById<TextView>(R.id.tv_name)
                    val tvDetail = itemView.findViewById<TextView>(R.id.tv_detail)
                    val ivSelect = itemView.findViewById<ImageView>(R.id.iv_select)
                    // In the single-card layout the price goes to its own tv_price view, and the
                    // memo always goes to tv_detail.
                    var tvPrice = itemView.findViewById<TextView>(R.id.tv_price)
                    tvName.text = promotion.couponName
                    ivSelect.visibility = if (promotion.canSelect == true) View.VISIBLE else View.GONE
                    ivSelect.isSelected = promotion.used == true
                    if (promotion.realPrice >= 0) {
                        val formatPrice = buildPriceText(promotion.realPrice, promotion.price, promotion.validateNum)
                        tvPrice.text = formatPrice
                        tvPrice.visibility = View.VISIBLE
                    } else {
                        tvPrice.visibility = View.GONE
                    }

                    if (promotion.showType == 101) {
                        ivCard.setImageResourceId(R.drawable.product_ic_employee_card)
                    } else {
                        if(cartInfo != null) cartInfo?.isRightCardSelected = (cartInfo?.isRightCardSelected == true) || ivSelect.isSelected
                        ivCard.setImageUrl(promotion.image)
                    }

                    // A single type-101 card is tagged false, so it never lets the bubble appear.
                    itemView.tag = if (promotion.showType == 101) false else !(promotion.used == true)
                    if (promotion.memoBinds.isNullOrEmpty()) {
                        tvDetail.text = promotion.memo ?: ""
                    } else {
                        var memoText = promotion.memo ?: ""
                        val indexMap = HashMap<Int, String>()
                        val size = promotion.memoBinds?.size ?: 0
                        // Records each substituted bind at its offset in the text at that point,
                        // the same way as the prompt binds in updateTips.
                        for (i in 0 until size) {
                            val bind = promotion.memoBinds?.get(i) ?: continue
                            val idx = memoText.indexOf(
                                "{${i + 1}}", ignoreCase = false)
                            if (idx < 0) continue
                            memoText = memoText.replaceFirst("{${i + 1}}", bind, ignoreCase = false)
                            indexMap[idx] = bind
                        }
                        var sBuilder = SpannableStringBuilder()
                        if (TextUtils.isEmpty(memoText)) {
                        }else{
                            var discountText = context.getString(R.string.lib_word_discount)
                            sBuilder = SpannableStringBuilder(memoText)

                            if(!indexMap.isNullOrEmpty()){
                                for(item in indexMap.keys){
                                    val bindText = indexMap[item]
                                    if(bindText == null) continue
                                    // A bind containing the discount word is coloured red over its
                                    // whole length; bold style, the bold typeface and 15sp cover
                                    // all but its last character. Other binds are only coloured
                                    // red. Example: a bind of length 4 at offset 3 gets red over
                                    // 3..7 and the rest over 3..6.
                                    if(bindText.indexOf(discountText, ignoreCase = false) >= 0){
                                        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.lib_red_DB0007))
                                        sBuilder.setSpan(colorSpan, item, item+bindText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                                        val sizeSpan = StyleSpan(android.graphics.Typeface.BOLD)
                                        sBuilder.setSpan(sizeSpan, item, item+bindText.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                                        val typeSpan = CustomTypefaceSpan("", FontUtil.getSpeedeeBold(context))
                                        sBuilder.setSpan(typeSpan, item, item+bindText.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                                        val sizeSpan2 = AbsoluteSizeSpan(15, true)
                                        sBuilder.setSpan(sizeSpan2, item, item+bindText.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    }else{
                                        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.lib_red_DB0007))
                                        sBuilder.setSpan(colorSpan, item, item+bindText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    }
                                }
                            }
                        }

                        tvDetail.text = sBuilder
                    }
                    itemView
                }
            }

            var linkInfo = promotion

            val view = item

            // Each card gets its own listener holding its promotion and this view.
            view.setOnClickListener(
                CouponClickListener(
                    linkInfo,
                    this,
                    width,
                    margin
                )

            )
            var lp: LinearLayout.LayoutParams? = null

            // Equal weights split the row evenly among the cards.
            lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            lp.setMargins(margin, 0, margin, 0)

            promotionLayout.addView(item, lp!!)

            // Stays true only if every card's tag is true: no card is in use and, for a single
            // card, it is not type 101.
            diamondPromotions = diamondPromotions && (view.tag as Boolean)
        }

        // Walks the cards in order and stops changing the bubble once one card has made it
        // visible. A card that fails the test hides it, so a later card can still show it.
        for ((i, pro) in promotionsList.withIndex()) {
            if (diamondPromotions && popupText.visibility != View.VISIBLE) {

                var showPopup = false

                var carNumber = promotionCount

                val cartList = this.cartList

                if (pro.showType != 101) {

                    var hasPick = false
                    var noCoupon: Boolean? = null

                    if(!ExtendUtil.isListNull(cartList)){
                        for(item in cartList){
                            // hasPick becomes true when a cart item's non-empty cardId equals this
                            // card's cardId and the card's realPrice is positive. noCoupon ends
                            // true only if every cart item has a null coupon. An empty cartList
                            // leaves noCoupon null, which counts as false.
                            if(!item?.cardId.isNullOrEmpty() && !hasPick){
                                hasPick = pro.cardId.equals(item?.cardId, ignoreCase = false) && (pro.realPrice > 0)
                            }
                            noCoupon = if(noCoupon == null){
                                item?.coupon == null
                            }else{
                                item?.coupon == null && noCoupon
                            }
                        }
                    }

                    showPopup = hasPick && (noCoupon ?: false)
                }

                if (showPopup) {

                    val margin:Int
                    val layoutParams = popupText.layoutParams as RelativeLayout.LayoutParams
                    // marginEnd places the bubble over card i, measured from the right edge. With
                    // two cards on a 1080px screen, the first card gives 540px minus 6.5dp and the
                    // second 6dp. The three-card case also lifts the bubble by 23dp; the other
                    // cases leave topMargin unchanged.
                    when (carNumber) {
                        2->{
                            margin = if(i == 0){
                                val screenWidth = AppConfig.screenWidth/2
                                screenWidth - ExtendUtil.dip2px(context, 6.5f)
                            }else if(i == 1){
                                ExtendUtil.dip2px(context, 6f)
                            }else{
                                ExtendUtil.dip2px(context, 1f)
                            }
                        }
                        3->{
                            margin = if(i == 0){
                                val screenWidth = AppConfig.screenWidth/3*2
                                screenWidth - ExtendUtil.dip2px(context, 11f)
                            }else if(i == 1){
                                val screenWidth = AppConfig.screenWidth/3
                                screenWidth - ExtendUtil.dip2px(context, 3f)
                            }else{
                                ExtendUtil.dip2px(context, 5f)
                            }

                            layoutParams.topMargin = ExtendUtil.dip2px(context, -23f)
                        }

                        else->{
                            margin = ExtendUtil.dip2px(context, 1f)
                        }
                    }

                    layoutParams.marginEnd = margin

                    popupText.visibility = View.VISIBLE
                } else {
                    popupText.visibility = View.GONE
                }
            }
        }

        promotionLayout.visibility = View.VISIBLE

        // Reserves 61dp for a single-card row, or 91dp for two or three cards, when capping the
        // list height.
        var maxHeight:Int = if(width == 1){
            ExtendUtil.dip2px(context, 61f)
        }else{
            ExtendUtil.dip2px(context, 91f)
        }
        cartRecyclerView.reduceMaxHeight(maxHeight)
    }

    /**
     * Asks for confirmation before emptying the cart. The dialog is shown only when the context is
     * an Activity that is not finishing, and both button listeners receive this view.
     */
    private fun showEmptyCartDialog() {
        val dialog = DialogUtil.createCustomDialog(context, "", context.getString(R.string.product_confirm_cart_empty), context.getString(R.string.cancel), context.getString(R.string.ok), ShopCarButtonClickListener(this), ShopCarEmptyClickListener(this))
        if (dialog != null && context is Activity && !(context as Activity).isFinishing) {
            dialog.show()
        }
    }
}
