/*
 * Builds a row of campaign cards over a rounded background image and later marks cart state on
 * those cards. setData picks one of two modes from rightType (5 means coupon cards, anything else
 * means product cards) and inflates at most two or three cards. While building, it stores each
 * card's quantity badge or add button in index order. setCartData then matches cart lines against
 * the same data by those indexes. setOnImageDownListener must run before setData, and setData
 * before setCartData, because both rely on lateinit fields.
 */
package com.elrotia.product.widget

import android.content.Context
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.api.AppConfig
import app.product.listener.CouponClickListener
import app.product.listener.ImageFallbackAddListener
import app.product.listener.ImageFallbackCheckedListener
import app.product.listener.RightCampaignAddClickListener
import app.product.listener.RightCampaignItemClickListener
import app.product.tracking.ProductTracker
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.PriceInfo
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductPromotion
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.model.ProductItem
import com.elrotia.product.model.cart.CartInitOutput
import com.elrotia.product.model.detail.CouponInfo
import com.elrotia.product.model.detail.RightProducts
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

class ProductRightCampaignView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = -1)
    : FrameLayout(context, attrs, defStyleAttr) {
    
    /**
     * Public, so direct assignment replaces it; setClickListenerCall only fills it while it is
     * null.
     */
    var clickListener: MenuListContainerView.OnProductItemClickListener? = null
    var rightCampaignListener: RightCampaignListener? = null
    /**
     * Receives the background image result and is also called with onFail when the data has no
     * cards; setData throws if this was never set.
     */
    private lateinit var mOnImageDownListener: McdImage.ImageLoadCallback
    /**
     * Chosen in setData from the card count; resizeCardImage reads it to pick the image size, so
     * it must be set before cards are inflated.
     */
    private var itemLayoutRes = R.layout.product_view_right_campain_one_third_item
    private var displayCount = 0
    /**
     * Read by isCouponMode, isSpecialLayout and setCartData; any of them throws until setData has
     * assigned it.
     */
    lateinit var mData: RightProducts
    
    /**
     * Quantity badges, one per built product card in display order, so entry i belongs to
     * products[i]; cleared on rebuild and left empty in coupon mode.
     */
    private val tipTvList = ArrayList<TextView>()
    /**
     * Add buttons of built coupon cards, where entry i belongs to coupons[i]; left empty in
     * product mode.
     */
    private val couponAddButtonList = ArrayList<McdImage>()

    /**
     * Pixel sizes are computed once at construction through ExtendUtil.getRatioHeight, so they do
     * not change if the screen metrics change later.
     */
    private val itemSpacing: Int = ExtendUtil.getRatioHeight(5f)
    private val smallMargin: Int = ExtendUtil.getRatioHeight(7f)
    private val itemHeight: Int = ExtendUtil.getRatioHeight(96f)
    private val largeLeftMargin: Int = ExtendUtil.getRatioHeight(123f)
    
    private fun isCouponMode(): Boolean {
        return mData.rightType == 5
    }
    
    /**
     * 需要特殊处理的布局
     *
     * 需后台返回的数据标识
     * rightType is 1 or 2
     * withOrder is true，如：OMM随单购
     * 或 rightType is 4 or 5
     */
    private fun isSpecialLayout(): Boolean {
        // A null withOrder counts as false. A special layout gives the first card a large left
        // margin, caps product cards at two, and selects the large-margin layout for a single
        // product.
        return when (mData.rightType) {
            1, 2 -> mData.withOrder == true
            4, 5 -> true
            else -> false
        }
    }
    
    /**
     * Only the first listener is kept; later calls are ignored.
     */
    fun setOnImageDownListener(listener: McdImage.ImageLoadCallback) {
        if (!::mOnImageDownListener.isInitialized) {
            mOnImageDownListener = listener
        }
    }
    
    /**
     * The renamed JVM name avoids a clash with the setter Kotlin generates for the clickListener
     * property, which has the same JVM signature.
     */
    @JvmName("setClickListenerCall")
    fun setClickListener(listener: MenuListContainerView.OnProductItemClickListener) {
        // Keeps an existing listener, so a second call has no effect.
        clickListener = clickListener ?: listener
    }
    
    @JvmName("setRightCampaignListenerCall")
    fun setRightCampaignListener(listener: RightCampaignListener) {
        // Same first-wins rule as setClickListenerCall.
        rightCampaignListener = rightCampaignListener ?: listener
    }
    
    fun setCartData(output: CartInitOutput?) {
        // A null output or a null product list leaves every card unchanged.
        val cartItems = output?.products ?: return

        if (isCouponMode()) {
            val coupons = mData.coupons
            if (coupons == null || ExtendUtil.isListNull(coupons)) return
            // The loop runs over the built buttons rather than all coupons. The buttons were
            // created from the first entries of this same list, so the coupons[index] lookup stays
            // within its bounds.
            val displayCount = couponAddButtonList.size
            for (index in 0 until displayCount) {
                val coupon = coupons[index]
                var selected: ProductDetailInfo? = null
                // return@forEach only skips to the next cart item, not out of the loop. Only
                // whether any item matched is used afterwards, so which match ends up in selected
                // makes no difference.
                cartItems.forEach {
                    if (it?.coupon?.code == coupon?.couponCode) {
                        selected = it
                        return@forEach
                    }
                }
                // The flag is written onto the coupon object itself, so it persists in mData after
                // this call.
                coupon?.isSelect = selected != null
                val imgAdd = couponAddButtonList[index]
                if (coupon?.isSelect == true) {
                    // Selected coupons show the checked button image and others show the add
                    // image; each load gets a fallback listener bound to that button.
                    imgAdd.loadImageWithCallback(mData.buttonCheckedImg, ImageFallbackCheckedListener(imgAdd))
                } else {
                    imgAdd.loadImageWithCallback(mData.buttonImg, ImageFallbackAddListener(imgAdd))
                }
            }
        } else {
            val products = mData.products
            if (products == null || ExtendUtil.isListNull(products)) return
            
            // Sums quantities per product code across cart lines. For example, two lines for code
            // A with quantities 1 and 2 give A=3.
            val productsMap = HashMap<String, BigDecimal>()
            for (product: ProductDetailInfo? in cartItems) {
                // Null items and empty codes are skipped, so the ?: "" fallbacks below never
                // produce an empty key.
                if (product == null || TextUtils.isEmpty(product.code)) continue
                
                if (productsMap.containsKey(product.code)) {
                    productsMap[product.code ?: ""] = (productsMap[product.code ?: ""] ?: BigDecimal.ZERO).add(product.quantity
                            ?: BigDecimal.ZERO)
                } else {
                    productsMap[product.code ?: ""] = product.quantity ?: BigDecimal.ZERO
                }
            }

            val displayCount = tipTvList.size
            for (index in 0 until displayCount) {
                if (index < products.size) {
                    val rightProduct = products[index]
                    // Cards without a product code keep whatever badge state they already had.
                    if (TextUtils.isEmpty(rightProduct?.productCode)) continue
                    
                    val quantity = productsMap[rightProduct?.productCode] ?: BigDecimal.ZERO
                    if (quantity == BigDecimal.ZERO) {
                        tipTvList[index].visibility = View.INVISIBLE
                    } else {
                        tipTvList[index].visibility = View.VISIBLE
                        // toInt drops any fraction, so a quantity of 2.5 shows as 2.
                        tipTvList[index].text = quantity.toInt().toString()
                    }
                }
            }
        }
    }

    fun setData(data: RightProducts) {
        this.mData = data
        // Product mode. A null product list returns before any existing cards are removed.
        if (!isCouponMode()) {
            val products = data.products ?: return
            // 根据shop后台返回的商品数量决定布局
            itemLayoutRes = when {
                products.size >= 2 -> R.layout.product_view_right_campain_one_third_item
                products.size == 1 -> {
                    // rightType is 1 or 2, withOrder is true，如：OMM随单购
                    if (isSpecialLayout())
                        R.layout.product_view_right_campain_large_left_margin_one_item
                    else R.layout.product_view_right_campain_one_item
                }
                else -> {
                    // An empty list reports failure and returns before the old views are cleared,
                    // so any previous cards stay on screen.
                    mOnImageDownListener.onFail()
                    return
                }
            }
            // Clearing both lists together with the views keeps list indexes aligned with the new
            // cards.
            if (this.childCount > 0) {
                this.removeAllViews()
                tipTvList.clear()
                couponAddButtonList.clear()
            }
            // rightType is 1 or 2, withOrder is true，如：OMM随单购
            displayCount = if (products.size <= if (isSpecialLayout()) 2 else 3) products.size else if (isSpecialLayout()) 2 else 3
            
            // 背景图显示的圆角一致性
            McdImage(context).also {
                // Added first so it sits underneath the card row, because FrameLayout draws later
                // children on top.
                it.loadImageWithCallbackAndFailure(data.bgImg, 10f, mOnImageDownListener)
                addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                
                LinearLayout(context).also { childLayout ->
                    childLayout.orientation = LinearLayout.HORIZONTAL
                    childLayout.gravity = Gravity.BOTTOM
                    // The row is added to this view, not to the image, and bottom gravity keeps
                    // the cards at the lower edge.
                    addView(childLayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                    for (index in 0 until displayCount) {
                        val product = products[index]
                        LayoutInflater.from(context).inflate(itemLayoutRes, childLayout, false).also { view ->
                            val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
                            layoutParams.weight = 1F
                            layoutParams.height = itemHeight
                            layoutParams.bottomMargin = smallMargin
                            // For three non-special cards the left margins are small, spacing,
                            // spacing, and only the last card also gets a small right margin.
                            if (index == 0) {// 是否在最前面
                                if (isSpecialLayout()) {
                                    layoutParams.leftMargin = largeLeftMargin
                                } else {
                                    layoutParams.leftMargin = smallMargin
                                }
                            } else {
                                layoutParams.leftMargin = itemSpacing
                            }
                            
                            if (index == displayCount - 1) {// 是否在最后面
                                layoutParams.rightMargin = smallMargin
                            }
                            childLayout.addView(view, layoutParams)
                            val ivFood = view.findViewById<McdImage>(R.id.iv_food)
                            val ivLabel = view.findViewById<McdImage>(R.id.iv_label)
                            val tvLabelPrice: TextView = view.findViewById(R.id.tv_label_price)
                            val tvLabelPricePrefix: TextView = view.findViewById(R.id.tv_label_price_prefix)
                            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
                            val tvPrice: TextView? = view.findViewById(R.id.tv_price)
                            val tvPriceSale: TextView = view.findViewById(R.id.tv_separate_price)
                            val tvTipNumber = view.findViewById<TextView>(R.id.tv_tip_number)
                            val imgAdd = view.findViewById<McdImage>(R.id.add_button)

                            // Appended in product order so setCartData can address the badge by
                            // the same index.
                            tipTvList.add(tvTipNumber)
                            
                            ivFood?.setImageUrl(product?.productImage)
                            resizeCardImage(ivFood)
                            // The gap price label shows only when both the gap text and the badge
                            // image are present; otherwise both label views are hidden.
                            if (TextUtils.isEmpty(product?.gapPriceText) || TextUtils.isEmpty(product?.badgeImg)) {
                                tvLabelPricePrefix.visibility = View.INVISIBLE
                                tvLabelPrice.visibility = View.INVISIBLE
                            } else {
                                val spannableStringBuilder = SpannableStringBuilder()
                                spannableStringBuilder.append(product?.gapPriceText).append(" ")
                                // Everything from the first "." through the trailing space is
                                // drawn at 7dp. For "12.5", the builder holds "12.5 ", the dot is
                                // at index 2, and the span covers ".5 ".
                                val spanEndIndex = spannableStringBuilder.indexOf(".")
                                if (spanEndIndex >= 0) {
                                    val sizeSpan = AbsoluteSizeSpan(7, true)
                                    spannableStringBuilder.setSpan(sizeSpan, spanEndIndex, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                }

                                tvLabelPrice.visibility = View.VISIBLE
                                tvLabelPrice.text = spannableStringBuilder

                                var paint = tvLabelPrice.paint
                                // FILL_AND_STROKE with a stroke width thickens the glyphs, acting
                                // as a bold effect of adjustable weight.
                                paint.style = Paint.Style.FILL_AND_STROKE
                                paint = tvLabelPrice.paint
                                paint.strokeWidth = 1.0f
                                
                                spannableStringBuilder.clear()
                                spannableStringBuilder.append(context.getString(R.string.product_price)).append(" ")
                                // Only the first character of the product_price string keeps the
                                // view's size; the rest, including the trailing space, is drawn at
                                // 3dp.
                                spannableStringBuilder.setSpan(AbsoluteSizeSpan(3, true), 1, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                
                                tvLabelPricePrefix.visibility = View.VISIBLE
                                tvLabelPricePrefix.text = spannableStringBuilder

                                paint = tvLabelPricePrefix.paint
                                paint.style = Paint.Style.FILL_AND_STROKE
                                paint = tvLabelPricePrefix.paint
                                paint.strokeWidth = 0.7f
                            }
                            // The badge image is shown or hidden independently of the gap price
                            // label.
                            if (TextUtils.isEmpty(product?.badgeImg)) {
                                ivLabel.visibility = View.INVISIBLE
                            } else {
                                ivLabel.visibility = View.VISIBLE
                                ivLabel.setImageUrl(product?.badgeImg)
                            }
                            
                            tvTitle?.text = product?.productName

                            if (displayCount == 1) { // 只有一个商品时，特殊处理（name）
                                if (isSpecialLayout())
                                    // With a single card the title width is set explicitly from
                                    // the screen width; the special layout uses two thirds of the
                                    // width left after a 44-unit inset, minus 69 units.
                                    tvTitle.width = (AppConfig.screenWidth - ExtendUtil.getRatioHeight(44f)) * 2 / 3 - ExtendUtil.getRatioHeight(69f)
                                else {
                                    tvTitle.width = AppConfig.screenWidth - ExtendUtil.getRatioHeight(166f)
                                }
                            }

                            if (!TextUtils.isEmpty(product?.priceText)) {// 售价(售卖价)
                                val spannableStringBuilder = SpannableStringBuilder()
                                // The product_price string is prefixed to the price, and its first
                                // character is drawn at 10dp.
                                spannableStringBuilder.append(context.getString(R.string.product_price)).append(product?.priceText)
                                val sizeSpan = AbsoluteSizeSpan(10, true)
                                spannableStringBuilder.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                tvPrice?.text = spannableStringBuilder
                                
                                val priceLength = product?.priceText?.length ?: 0
                                // Longer prices shrink to 15sp. For example, "12.5" (4 characters)
                                // keeps its size, while "128.5" (5 characters) shrinks.
                                if (priceLength > 4) {
                                    tvPrice?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f)
                                }
                            } else {
                                tvPrice?.text = ""
                            }

                            if (!TextUtils.isEmpty(product?.separatePriceText)) {// 划线价(原价)
                                val spannableStringBuilder = SpannableStringBuilder()
                                spannableStringBuilder.append(context.getString(R.string.product_price)).append(product?.separatePriceText)
                                // The strikethrough starts at index 1, so the first character of
                                // the prefix is not struck.
                                spannableStringBuilder.setSpan(StrikethroughSpan(), 1, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                tvPriceSale.text = spannableStringBuilder

                                val originalPriceLength = product?.separatePriceText?.length ?: 0
                                if (originalPriceLength > 4) {
                                    tvPriceSale.setTextSize(TypedValue.COMPLEX_UNIT_SP,10.0f)
                                }
                            } else {
                                tvPriceSale.text = ""
                            }
                            // rightType 1 and any unlisted type get the yellow icon and 2 gets
                            // brown. Type 4 loads buttonImg with a fallback, or uses yellow when
                            // buttonImg is empty.
                            when (data.rightType) {
                                1 -> {
                                    imgAdd.setImageResource(R.drawable.lib_icon_add_yellow)
                                }
                                2 -> { // campaign加号为棕色
                                    imgAdd.setImageResource(R.drawable.lib_icon_add_brown)
                                }
                                4 -> { // 公司campaign
                                    if (!TextUtils.isEmpty(data.buttonImg))
                                        imgAdd.loadImageWithCallback(data.buttonImg, ImageFallbackAddListener(imgAdd))
                                    else imgAdd.setImageResource(R.drawable.lib_icon_add_yellow)
                                }
                                else -> {
                                    imgAdd.setImageResource(R.drawable.lib_icon_add_yellow)
                                }
                            }
                            // The item built here is handed to both click listeners and carries
                            // the product, price and promotion fields they need.
                            val item = ProductItem()
                            item.productCode = product?.productCode
                            item.productImage = product?.productImage
                            item.productName = product?.productName
                            item.productType = product?.productType

                            item.priceInfo = PriceInfo()
                            // priceInfo was created on the previous line, so the !! accesses read
                            // that new object.
                            item.priceInfo!!.discountPriceText = product?.priceText
                            item.priceInfo!!.separatePriceText = product?.separatePriceText

                            item.promotionId = product?.pmtInfo?.promotionId
                            item.couponId = product?.pmtInfo?.couponId
                            item.couponCode = product?.pmtInfo?.couponCode
                            item.cardId = product?.pmtInfo?.cardId
                            item.cardType = product?.pmtInfo?.cardType

                            // 是否为随单购campaign且为会员campaign，会员campaign添加商品时需要判断有没有会员卡
                            if (product?.pmtInfo?.withOrder == true && product?.pmtInfo?.cardType == 2 && !TextUtils.isEmpty(product?.pmtInfo?.cardId))
                                item.isAddProductWithCard = true
                            // 组装商品的促销数据
                            item.promotionInfo = PromotionInfo()
                            item.promotionInfo!!.promotionId = product?.pmtInfo?.promotionId
                            item.promotionInfo!!.pmtType = product?.pmtInfo?.pmtType
                            item.promotionInfo!!.withOrder = product?.pmtInfo?.withOrder
                            item.promotionInfo!!.promotionLimitNum = product?.pmtInfo?.allowedQty
                            item.promotionInfo!!.membershipCode = product?.pmtInfo?.membershipCode
                            // Always true for items built from this view.
                            item.promotionInfo!!.hasRights = true
                            item.promotionInfo!!.cardId = product?.pmtInfo?.cardId
                            item.promotionInfo!!.cardType = product?.pmtInfo?.cardType

                            item.productPromotions = ArrayList()
                            // The single promotion entry shares the same PromotionInfo object as
                            // item.promotionInfo. Its userPromotionIds holds the promotion id only
                            // when that id is non-empty.
                            ProductPromotion().also { productPromotion ->
                                productPromotion.productCode = product?.productCode
                                productPromotion.promotionInfo = item.promotionInfo
                                productPromotion.userPromotionIds = ArrayList()
                                if (!TextUtils.isEmpty(product?.pmtInfo?.promotionId))
                                    productPromotion.userPromotionIds!!.add(product?.pmtInfo?.promotionId!!)
                                item.productPromotions?.add(productPromotion)
                            }
                            
                            // 埋点需要的字段
                            var tipKey = ""
                            // The tracking label depends on rightType and withOrder; any other
                            // type leaves it empty.
                            when (data.rightType) {
                                1 -> {// 早餐卡campaign
                                    tipKey = if (data.withOrder == true) {
                                        "早餐卡随单购"
                                    } else {
                                        "早餐卡"
                                    }
                                }
                                2 -> {// OMMcampaign
                                    tipKey = if (data.withOrder == true) {
                                        "OMM随单购"
                                    } else {
                                        "OMM"
                                    }
                                }
                                4 -> {// 公司campaign
                                    tipKey = "公司campaign"
                                }
                            }

                            // A tap on the card and a tap on the add area go to different listener
                            // objects. Both receive this view, the card, the item, the index and
                            // the label.
                            view.setOnClickListener(RightCampaignItemClickListener(this, view, item, index, tipKey))
                            view.findViewById<View>(R.id.rl_add_button).setOnClickListener(RightCampaignAddClickListener(this, view, item, index, tipKey))
                            
                            // Type 1 items are reported as products; all other types are reported
                            // in the coupon-product fields.
                            val contentId = if (item.productType == 1) item.productCode else null
                            val contentName = if (item.productType == 1) item.productName else null
                            val offerCode = if (item.productType != 1) item.productCode else null
                            val offerName = if (item.productType != 1) item.productName else null

                            val lastPageName = if (data.rightType == 1) "早餐卡" else "O麦金会员"

                            // Exposure is reported once per card on every build, so each call to
                            // setData reports all cards again.
                            ProductTracker.trackOperationExposeDetailed(
                                            isImp = true,
                                            index = index + 0,
                                            positionTitle = "主banner",
                                            positionSubTitle = null,
                                            contentType = tipKey,
                                            contentItemId = item.couponId,
                                            contentItemName = null,
                                            productCode = contentId,
                                            productName = contentName,
                                            couponProductCode = offerCode,
                                            couponProductName = offerName,
                                            content = "",
                                            pageType = lastPageName)
                        }
                    }
                }
            }
        } else {// 优惠券模式
            // Coupon mode. A null coupon list returns before any existing cards are removed.
            val coupons = data.coupons ?: return
            // 根据shop后台返回的优惠券数量决定布局
            itemLayoutRes = when {
                coupons.size >= 2 -> R.layout.product_view_right_campain_one_third_item
                // A single coupon always uses the large-left-margin layout, because
                // isSpecialLayout is true for type 5.
                coupons.size == 1 -> R.layout.product_view_right_campain_large_left_margin_one_item
                else -> {
                    // An empty coupon list also reports failure and keeps the old cards.
                    mOnImageDownListener.onFail()
                    return
                }
            }
            if (this.childCount > 0) {
                this.removeAllViews()
                tipTvList.clear()
                couponAddButtonList.clear()
            }
            // At most two coupons are shown; for example, 3 coupons give 2 cards.
            displayCount = if (coupons.size > 2) 2 else coupons.size

            // 背景图显示的圆角一致性
            McdImage(context).also {
                it.loadImageWithCallbackAndFailure(data.bgImg, 10f, mOnImageDownListener)
                addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

                LinearLayout(context).also { childLayout ->
                    childLayout.orientation = LinearLayout.HORIZONTAL
                    childLayout.gravity = Gravity.BOTTOM
                    addView(childLayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                    for (index in 0 until displayCount) {
                        val coupon = coupons[index]
                        LayoutInflater.from(context).inflate(itemLayoutRes, childLayout, false).also { view ->
                            val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
                            layoutParams.weight = 1F
                            layoutParams.height = itemHeight
                            layoutParams.bottomMargin = smallMargin
                            if (index == 0) {// 是否在最前面
                                // rightType is 5 in this branch, so isSpecialLayout is true and
                                // the first coupon card always gets the large left margin.
                                if (isSpecialLayout()) {
                                    layoutParams.leftMargin = largeLeftMargin
                                } else {
                                    layoutParams.leftMargin = smallMargin
                                }
                            } else {
                                layoutParams.leftMargin = itemSpacing
                            }

                            if (index == displayCount - 1) {// 是否在最后面
                                layoutParams.rightMargin = smallMargin
                            }
                            childLayout.addView(view, layoutParams)
                            val ivBg: ImageView = view.findViewById(R.id.iv_bg)
                            val ivFood = view.findViewById<McdImage>(R.id.iv_food)
                            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
                            val tvPrice: TextView? = view.findViewById(R.id.tv_price)
                            val imgAdd = view.findViewById<McdImage>(R.id.add_button)

                            ivBg.background = null
                            // The card background image depends on whether one coupon or several
                            // are shown.
                            if (displayCount == 1) {
                                ivBg.setImageResource(R.drawable.product_right_campaign_coupon_one_bg)
                            } else {
                                ivBg.setImageResource(R.drawable.product_right_campaign_coupon_one_third_bg)
                            }
                            // Recorded in coupon order so setCartData can swap the button image by
                            // index.
                            couponAddButtonList.add(imgAdd)

                            ivFood?.setImageUrl(coupon?.logoPath)
                            // Logos are 45 units for several coupons and 80 for one.
                            // resizeCardImage then overrides this to 80x60 on wide screens,
                            // because coupon mode never uses the one-item layout.
                            if (displayCount > 1) {
                                ivFood.layoutParams.width = ExtendUtil.getRatioHeight(45f)
                                ivFood.layoutParams.height = ExtendUtil.getRatioHeight(45f)
                            } else {
                                ivFood.layoutParams.width = ExtendUtil.getRatioHeight(80f)
                                ivFood.layoutParams.height = ExtendUtil.getRatioHeight(80f)
                            }
                            resizeCardImage(ivFood)

                            tvTitle?.text = coupon?.title
                            if (displayCount == 1) {
                                tvTitle.width = (AppConfig.screenWidth - ExtendUtil.getRatioHeight(44f)) * 2 / 3 - ExtendUtil.getRatioHeight(105f)

                                val titleLayoutParams = tvTitle.layoutParams
                                // The margin is applied only when the title's parent gives it
                                // margin layout params.
                                if (titleLayoutParams is ViewGroup.MarginLayoutParams) {
                                    titleLayoutParams.leftMargin = ExtendUtil.getRatioHeight(15f)
                                }
                            } else {
                                val titleLayoutParams = tvTitle?.layoutParams
                                if (titleLayoutParams is ViewGroup.MarginLayoutParams) {
                                    titleLayoutParams.topMargin = ExtendUtil.getRatioHeight(1f)
                                }
                            }
                            // 折扣描述，价格/折扣，折扣单位
                            val discountDesc = coupon?.discountInfo?.discountDesc
                            // The price view is emptied only when both the description and the
                            // value are empty.
                            if (TextUtils.isEmpty(discountDesc) && TextUtils.isEmpty(coupon?.discountInfo?.discountValue)) {
                                tvPrice?.text = ""
                            } else {
                                val spannableStringBuilder = SpannableStringBuilder()
                                spannableStringBuilder.append(coupon?.discountInfo?.discountDesc ?: "")

                                // tempLength ends up as the start index of the discount value
                                // inside the builder.
                                var tempLength = coupon?.discountInfo?.discountDesc?.length ?: 0

                                if (coupon?.discountInfo?.discountTypePosition != 1) {
                                    spannableStringBuilder
                                            .append(coupon?.discountInfo?.discountValue ?: "")
                                            .append(coupon?.discountInfo?.discountTypeText ?: "")
                                } else {
                                    // This branch runs only when discountTypePosition equals 1,
                                    // which requires coupon to be non-null, so Kotlin smart-casts
                                    // coupon here.
                                    spannableStringBuilder
                                            .append(coupon.discountInfo?.discountTypeText ?: "")
                                            .append(coupon.discountInfo?.discountValue ?: "")
                                    tempLength += coupon.discountInfo?.discountTypeText?.length?:0
                                }
                                // 折扣值所在区间的结束位置
                                val valueEnd = (coupon?.discountInfo?.discountValue?.length?:0) + tempLength

                                spannableStringBuilder.setSpan(AbsoluteSizeSpan(10, true), 0, valueEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                // The 17dp span is added only for a non-empty value, which covers
                                // 5 to 7 in the first example.
                                if (valueEnd > tempLength) {
                                    spannableStringBuilder.setSpan(AbsoluteSizeSpan(17, true), tempLength, valueEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                }
                                // Covers the text after the value, such as the "%" at index 7; it
                                // is empty when the type text comes first.
                                spannableStringBuilder.setSpan(AbsoluteSizeSpan(10, true), valueEnd, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                tvPrice?.text = spannableStringBuilder
                            }

                            if (!TextUtils.isEmpty(data.buttonImg))
                                imgAdd.loadImageWithCallback(data.buttonImg, ImageFallbackAddListener(imgAdd))
                            else imgAdd.setImageResource(R.drawable.lib_icon_add_yellow)

                            // In coupon mode only the whole card gets a click listener; the add
                            // button gets none here.
                            view.setOnClickListener(CouponClickListener(this, view, coupon, index))

                            ProductTracker.trackOperationExposeDetailed(
                                    isImp = true,
                                    index = index + 0,
                                    positionTitle = "主banner",
                                    positionSubTitle = null,
                                    contentType = "公司campaign",
                                    contentItemId = coupon?.couponId,
                                    contentItemName = coupon?.title)
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Resizing applies only when width divided by height is above 0.7. For example, 1080x1440
     * gives 0.75, which resizes, while 1080x2340 gives about 0.46, which does not. A height of 0
     * skips resizing.
     */
    private fun resizeCardImage(view: View?) {
        /* 宽高比大于0.7的屏幕 */
        if (AppConfig.screenHeight > 0 && AppConfig.screenWidth.toFloat() / AppConfig.screenHeight.toFloat() > 0.7f) {
            // Only the plain one-item layout gets the larger 106x80 size; every other layout gets
            // 80x60.
            if (itemLayoutRes == R.layout.product_view_right_campain_one_item) {
                view?.layoutParams?.width = ExtendUtil.getRatioHeight(106f)
                view?.layoutParams?.height = ExtendUtil.getRatioHeight(80f)
            } else {
                view?.layoutParams?.width = ExtendUtil.getRatioHeight(80f)
                view?.layoutParams?.height = ExtendUtil.getRatioHeight(60f)
            }
        }
    }

    /**
     * Callbacks for the host screen. setData passes this view to each click listener object, and
     * this public property gives those objects access to the host callbacks.
     */
    interface RightCampaignListener {
        fun onProductAddClick(itemView: View?, productItem: ProductItem?)
        fun onSelectCoupon(itemView: View?, couponInfo: CouponInfo?)
    }
}
