/*
 * Drives the bottom purchase bar of a product screen: a left area for adding at the original price
 * or a tag, a right button with the price and button text, a select area, a with-order row with a
 * tag image and saving text, and a linked promotion view. Callers first bind listeners and store
 * state through setCardState, setPriceParams and setBottomPro. They then call one of the
 * price-state methods, which turn amounts in hundredths into display values, pick which areas show
 * and write the price text through the private setPriceParams. Most of these methods end with
 * setUpgradeStateOrder, so the stored with-order state is applied last and can hide or restyle
 * what the method just set. calcPrice, isFirst and the count fields are shared state that later
 * calls read.
 */
package com.elrotia.product.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.product.tracking.PriceTracking
import app.product.tracking.ProductAnimHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.RightInfo
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.product.R
import com.elrotia.product.model.detail.ProductPriceOutput
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import kotlin.jvm.JvmOverloads

/**
 * JvmOverloads creates constructors taking one, two or three arguments, so the view can be built
 * in code or inflated from XML. When no style is given, -1 is passed on to LinearLayout as the
 * style attribute.
 */
class ProductCustomBottomBtnView @JvmOverloads constructor(context: Context?, attributeSet: AttributeSet? = null, i: Int = -1) :
    LinearLayout(context, attributeSet, i) {

    /**
     * Each child view is looked up the first time it is used. The lookups work only because the
     * init block has already inflated the layout into this view.
     */
    private val mLlAddLeft: LinearLayout by lazy { findViewById(R.id.ll_add_left) }
    private val mLlAddLeftDescribeHorizontal: LinearLayout by lazy { findViewById(R.id.ll_add_left_describe_horizontal) }
    private val mTvTagBoGo: TextView by lazy { findViewById(R.id.tv_tag_bo_go) }
    private val mRlAddRight: RelativeLayout by lazy { findViewById(R.id.rl_add_cart) }
    private val mTvAddRight: TextView by lazy { findViewById(R.id.tv_add_right) }
    private val mTvAddLeft: TextView by lazy { findViewById(R.id.tv_add_left) }
    private val mImgTag: McdImage by lazy { findViewById(R.id.img_tag) }
    private val mTvProvince: TextView by lazy { findViewById(R.id.tv_province) }
    private val mTvProvincePrice: TextView by lazy { findViewById(R.id.tv_province_price) }
    private val mLlWidthOrder: LinearLayout by lazy { findViewById(R.id.ll_width_order) }
    private val mLlSelect: LinearLayout by lazy { findViewById(R.id.ll_select) }
    private val mTvCardPrice: TextView by lazy { findViewById(R.id.tv_card_price) }

    /**
     * Set by setBottomPro. Every call on it is null-safe, so the promotion row is simply not
     * updated when no view was bound.
     */
    private var bottomProView: ProductBottomProView? = null
    /**
     * The total of the last setPriceByCount or setPriceByCountFull run, in display units (the
     * input hundredths divided by 100). getCalcPrice turns it back into hundredths.
     */
    private var calcPrice: BigDecimal? = null
    /**
     * Stored by the public setPriceParams. The setPriceByCount methods compare it with 2 to choose
     * the split pricing branch, and buildPriceOutput copies it into its output. It is separate
     * from the pmtType parameters that many methods take.
     */
    private var pmtType: Int? = -1

    /**
     * Read only by setPriceByCountFullTail for vipPrice 2: when it is 1 the button shows
     * product_add_to_cart, otherwise product_add_to_cart_default.
     */
    var couponChannel: Int? = -1

    /**
     * Set in init and cleared at the end of the three setPriceByCountFinal methods. Only the first
     * of those calls after construction takes the full-text branch.
     */
    private var isFirst = false
    /**
     * The pattern drops trailing zeros and keeps at most two decimals. For example, 18.00 is shown
     * as "18" and 12.50 as "12.5".
     */
    private val priceFormat: NumberFormat = DecimalFormat("#.##")

    /**
     * Used by setPriceByCount, setPriceByCountFull and buildOhCardOutput to move the point where
     * the discounted unit price stops: limit = count - baseCount + extraCount.
     */
    private var baseCount = 0
    private var extraCount = 0
    /**
     * Stored by setCardState and read only by setUpgradeStateOrder, which uses them to apply the
     * with-order layout after other state changes.
     */
    private var rightInfo: RightInfo? = null
    private var withOrderFlag: Boolean? = false
    private var hasRightsFlag: Boolean? = false
    /**
     * The default base text size in sp for price text. The private setPriceParams steps it down by
     * 2 while the text wraps.
     */
    private val defaultCount = 17

    init {
        // Inflates the layout into this LinearLayout before any lazy view is read. It also marks
        // the next setPriceByCountFinal call as the first one.
        inflate(context, R.layout.product_bottom_view_t, this)
        isFirst = true
    }

    /**
     * The same card listener goes to both the select area and the right button, so both start the
     * same action. The left add area is hidden when hasTable is true and shown otherwise.
     */
    fun bindAddCartListeners(hasTable: Boolean, addCartListener: View.OnClickListener, addCardListener: View.OnClickListener) {
        mLlAddLeft.setOnClickListener(addCartListener)
        mRlAddRight.setOnClickListener(addCardListener)
        mLlAddLeft.visibility = if (hasTable) View.GONE else View.VISIBLE
        mLlSelect.setOnClickListener(addCardListener)
        mLlSelect.setBackgroundResource(R.drawable.product_bg_shop_car_ohcard)
        mRlAddRight.setBackgroundResource(R.drawable.product_bg_shop_car_ohcard)
    }

    /**
     * Here the left area gets the card listener and the right button gets the listener that adds
     * by card. The backgrounds of the select area are not changed.
     */
    fun bindOhCardListeners(addCardListener: View.OnClickListener, addCardByOhCardListener: View.OnClickListener) {
        mLlAddLeft.setOnClickListener(addCardListener)
        mRlAddRight.setOnClickListener(addCardByOhCardListener)
        mRlAddRight.setBackgroundResource(R.drawable.product_bg_shop_car_ohcard)
    }

    /**
     * Only swaps the two listeners. Visibility and styling are left as they were.
     */
    fun bindClickListeners(addCartListener: View.OnClickListener, addCardListener: View.OnClickListener) {
        mLlAddLeft.setOnClickListener(addCartListener)
        mRlAddRight.setOnClickListener(addCardListener)
    }

    /**
     * Gives both the select area and the right button the yellow background and the lib_gray_222
     * text colour. These are the same colours that setRightPriceState uses for pmtType 4 and 5.
     */
    fun bindRestoreListeners(restoreListener: View.OnClickListener, addCardListener: View.OnClickListener) {
        mLlAddLeft.setOnClickListener(restoreListener)
        mRlAddRight.setOnClickListener(addCardListener)
        mLlSelect.setOnClickListener(addCardListener)
        mLlSelect.setBackgroundResource(R.drawable.product_bg_shop_car_yellow)
        mRlAddRight.setBackgroundResource(R.drawable.product_bg_shop_car_yellow)
        mTvAddRight.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
        mTvCardPrice.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
        mTvProvince.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
    }

    /**
     * 隐藏选择区域和左侧加购区域
     */
    fun hideSelectAndAddLeft() {
        mLlSelect.visibility = View.GONE
        mLlAddLeft.visibility = View.GONE
    }

    /**
     * 设置是否显示选择区域
     */
    fun setOnlyPriceShow(isOnlyPrice: Boolean) {
        mLlSelect.visibility = if (isOnlyPrice) View.VISIBLE else View.GONE
    }

    /**
     * JvmName renames this method on the JVM so that it does not clash with the setter Kotlin
     * generates for the public couponChannel property, which has the same signature.
     */
    @JvmName("setCouponChannelCall")
    fun setCouponChannel(couponChannel: Int?) {
        this.couponChannel = couponChannel
    }

    /**
     * Converts the stored display total back into hundredths. For example, a calcPrice of 18.5
     * returns 1850. It returns null before any price has been calculated.
     */
    fun getCalcPrice(): BigDecimal? {
        return calcPrice?.multiply(BigDecimal(100))
    }

    fun setAddCartText(str: String?) {
        mTvAddRight.text = str ?: ""
    }

    fun setAddCartTextSize(size: Float) {
        mTvAddRight?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    /**
     * Hides the promotion row and shows the select area with the given text, an "out" background,
     * dark text and an 18sp size.
     */
    fun setBtnOut(str: String?) {
        bottomProView?.setCalcViewVisible(View.GONE)
        mLlSelect.setBackgroundResource(R.drawable.product_bg_shop_car_out)
        mTvCardPrice.setTextColor(ContextCompat.getColor(context.applicationContext, R.color.lib_gray_222))
        mTvCardPrice.text = str
        mLlSelect.visibility = View.VISIBLE
        setCustomTextSize(mTvCardPrice)
    }

    /**
     * Each colour is applied only when its string is non-empty. If a colour string is malformed,
     * Color.parseColor throws, the catch ends the method quietly, and any later steps such as the
     * gradient are skipped.
     */
    fun setCardButtonStyle(rightInfo: RightInfo?) {
        try {
            if (!TextUtils.isEmpty(rightInfo?.buttonFontColor)) {
                mTvAddRight.setTextColor(Color.parseColor(rightInfo?.buttonFontColor))
                mTvCardPrice.setTextColor(Color.parseColor(rightInfo?.buttonFontColor))
            }
            if (!TextUtils.isEmpty(rightInfo?.saveAmountColor)) {
                mTvProvincePrice.setTextColor(Color.parseColor(rightInfo?.saveAmountColor))
            }
            if (!TextUtils.isEmpty(rightInfo?.saveTextColor)) {
                mTvProvince.setTextColor(Color.parseColor(rightInfo?.saveTextColor))
            }

            setPriceTailImage(mTvProvincePrice, rightInfo?.priceTailImage)

            var colorList: List<String>? = null
            // The gradient is used only when buttonColor holds exactly two comma-separated
            // colours, for example "#FFC72C,#FFB000". A single colour or three colours leave the
            // current backgrounds unchanged.
            if (!TextUtils.isEmpty(rightInfo?.buttonColor) && rightInfo != null) {
                val buttonColor = rightInfo.buttonColor
                if (buttonColor != null && buttonColor.contains(",")) {
                    colorList = rightInfo.buttonColor?.split(",")
                    if (colorList != null && colorList.size == 2) {
                        mRlAddRight.background = createGradientBackground(colorList)
                        mLlSelect.background = createGradientBackground(colorList)
                    }
                }
            }

        } catch (e: Exception) {
        }
    }

    /**
     * 没有权益信息时不展示随单区域
     */
    fun setRightImgVisible(rightInfo: RightInfo?) {
        // Only hides the row. A non-null rightInfo does not make it visible again; other methods
        // do that.
        if (null == rightInfo) {
            mLlWidthOrder.visibility = View.GONE
        }
    }

    /**
     * Stores the state only, with no view changes. The stored values take effect on the next
     * setUpgradeStateOrder call, which most state methods make at their end.
     */
    fun setCardState(withOrderFlag: Boolean?, rightInfo: RightInfo?, hasRightsFlag: Boolean?) {
        this.withOrderFlag = withOrderFlag
        this.rightInfo = rightInfo
        this.hasRightsFlag = hasRightsFlag
    }

    /**
     * Keeps the price view so later calls can update or hide it, and passes the image and select
     * views to it.
     */
    fun setBottomPro(priceView: ProductBottomProView?, gifView: McdImage, selText: View?, selParent: View?) {
        this.bottomProView = priceView
        bottomProView?.bindGifViews(gifView, selText, selParent)
    }

    /**
     *  设置计价参数
     */
    fun setPriceParams(extraCount: Int, baseCount: Int, pmtType: Int) {
        // Stores the counts and the promotion type read by the setPriceByCount methods and
        // buildOhCardOutput. Call this before those methods so the split point and the pmtType
        // branch see current values.
        this.baseCount = baseCount
        this.extraCount = extraCount
        this.pmtType = pmtType
    }

    /**
     * A null output leaves the promotion view as it is. The private setPromotionView hides it
     * instead.
     */
    fun updatePromotionView(priceOutput: ProductPriceOutput?) {
        if (priceOutput != null) {
            bottomProView?.setViewData(priceOutput)
        }
    }

    fun setCardPriceState(
        cardInfo: RightInfo?,
        type: Int,
        hasModify: Boolean?
    ) {
        // Passes isDj as false, so when the button text is empty the label is chosen by cardType
        // rather than the fixed card-price-buy string.
        setCardPriceStateFull(cardInfo, type, hasModify, false)
    }

    fun setCardPriceStateFull(
        cardInfo: RightInfo?,
        type: Int,
        hasModify: Boolean?,
        isDj: Boolean = true
    ) {
        // The promotion row is hidden whichever type is given.
        bottomProView?.setCalcViewVisible(View.GONE)
        if (type == 1) {
            mLlSelect.visibility = View.VISIBLE
            mTvCardPrice.text = context.getString(R.string.product_save_modify)
        } else {
            // A non-empty buttonText is prefixed with a space. With isDj false and no buttonText,
            // cardType 2 selects product_card_fast_buy, 3 selects product_card_month_buy, and any
            // other value except 0 falls back to the default add-to-cart text.
            val name = if (!TextUtils.isEmpty(cardInfo?.buttonText)) {
                " " + cardInfo?.buttonText
            } else {
                ""
            }
            val btnName = if (TextUtils.isEmpty(name)) {
                if (isDj) {
                    context.getString(R.string.product_card_price_buy)
                } else {
                    when (cardInfo?.cardType) {
                        0 -> context.getString(R.string.product_card_price_buy)
                        2 -> context.getString(R.string.product_card_fast_buy)
                        3 -> context.getString(R.string.product_card_month_buy)
                        else -> context.getString(R.string.product_add_to_cart_default)
                    }
                }
            } else {
                name
            }

            // With hasModify true the single select area is replaced by the left and right
            // buttons. Otherwise the label is written into the select area at 18sp.
            if (hasModify == true) {
                mLlSelect.visibility = View.GONE
                mTvAddRight.visibility = View.VISIBLE
                mLlWidthOrder.visibility = View.GONE
                mTvAddLeft.text = context.getString(R.string.product_add_to_cart_buy)
                mTvAddRight.text = btnName
                mLlAddLeft.visibility = View.VISIBLE
                mTvTagBoGo.visibility = View.GONE
                setCustomTextSize(mTvAddRight)
            } else {
                mLlSelect.visibility = View.VISIBLE
                mTvCardPrice.text = btnName
                setCustomTextSize(mTvCardPrice)
            }
        }
        // The style is applied after setUpgradeStateOrder, so the colours from cardInfo are the
        // last ones set on the buttons.
        setUpgradeStateOrder(type)
        setCardButtonStyle(cardInfo)
    }

    fun setOriginalPriceStateWithOutput(
        bogo: Boolean?,
        bogoTip: String?,
        pmtType: Int,
        priceOutput: ProductPriceOutput?
    ) {
        setTagBoGo(bogo, bogoTip, pmtType)
        // pmtType 1, 2 and 5 never show the left original price, which matches the early return in
        // setTagBoGo.
        if (pmtType != 1 && pmtType != 2 && pmtType != 5 && bogo == true) {
            // originalPrice is in hundredths. For example, 1250 becomes 12.50 and is shown as
            // "12.5". A null output shows 0.
            val price99 = priceOutput?.originalPrice?.divide(BigDecimal(100))?.setScale(2, RoundingMode.HALF_UP) ?: BigDecimal.ZERO
            val formatPrice = priceFormat.format(price99)
            val tip = context.getString(R.string.product_add_original_price)
            setPriceParams(mTvAddLeft, textSize = 13, tipSizeDiff = 1, priceText = formatPrice, tip = tip, pmtType = pmtType)
        }
    }

    fun setBogoPriceState(
        priceOutput: ProductPriceOutput?,
        productInfo: ProductDetailInfo?,
        bogo: Boolean?,
        bogoTip: String?,
        pmtType: Int
    ) {
        // Showing the left area here can be undone by setTagBoGo, which hides it again for pmtType
        // 1, 2 and 5. The left text carries the original price with an empty tip.
        if (bogo == true) {
            mLlAddLeft.visibility = View.VISIBLE
            setTagBoGo(bogo, bogoTip, pmtType)
            val price99 = priceOutput?.originalPrice?.divide(BigDecimal(100))?.setScale(2, RoundingMode.HALF_UP) ?: BigDecimal.ZERO
            val formatPrice = priceFormat.format(price99)
            setPriceParams(mTvAddLeft, textSize = 13, tipSizeDiff = 1, priceText = formatPrice, tip = "", pmtType = pmtType)
        } else {
            mLlAddLeft.visibility = View.GONE
        }
        // The with-order state runs before setBuyState, so setBuyState fills the right button
        // after that state is applied, and setBuyState then applies it again at its end.
        setUpgradeStateOrder(pmtType)
        val outputPrice = priceOutput?.price?.divide(BigDecimal(100)) ?: BigDecimal.ZERO
        // bogo is passed as hasModify, so a true value also computes and shows the saving amount
        // through setProvincePrice.
        setBuyState(outputPrice, productInfo, mTvAddRight, priceOutput, bogo, pmtType)
    }

    /**
     * 设置 BOGO 标签
     */
    fun setTagBoGo(bogo: Boolean?, bogoTip: String?, pmtType: Int) {
        // These promotion types always hide the left area and return before the tag text is
        // touched.
        if (pmtType == 1 || pmtType == 2 || pmtType == 5) {
            mLlAddLeft.visibility = View.GONE
            return
        }
        if (bogo == true) {
            mLlAddLeft.visibility = View.VISIBLE
            if (TextUtils.isEmpty(bogoTip)) {
                mTvTagBoGo.visibility = View.GONE
            } else {
                mTvTagBoGo.visibility = View.VISIBLE
                mTvTagBoGo.setText(bogoTip)
            }
        } else {
            mLlAddLeft.visibility = View.GONE
        }
    }

    /**
     * valuePrice is already in display units. Only a positive amount shows the saving label and
     * value; zero, negative or null hide both.
     */
    fun setProvincePrice(
        valuePrice: BigDecimal?,
        productInfo: ProductDetailInfo?,
        pmtType: Int
    ) {
        val rightInfo = productInfo?.rightInfo
        val isOpenMembership = hasMemberGift(productInfo, rightInfo)
        if (valuePrice != null && valuePrice > BigDecimal.ZERO) {
            // stripTrailingZeros together with toPlainString prints 3.50 as "3.5" and 10.00 as
            // "10", never as "1E+1".
            mTvProvincePrice.text = context.getString(R.string.product_price_with_number, valuePrice.stripTrailingZeros().toPlainString())
            mTvProvincePrice.visibility = View.VISIBLE
            mTvProvince.visibility = View.VISIBLE
            // A tail image loaded through Glide replaces the default background of the saving
            // value. Without one, the fixed product_om_province drawable is used.
            if (rightInfo?.priceTailImage != null) {
                setPriceTailImage(mTvProvincePrice, rightInfo.priceTailImage)
            } else {
                mTvProvincePrice.background = ContextCompat.getDrawable(context.applicationContext, R.drawable.product_om_province)
            }
            mTvProvince
            rightInfo?.saveTextColor
            updateProvinceStyle()
            mTvProvince.text = context?.getString(R.string.product_package_province)

        } else {
            mTvProvincePrice.visibility = View.GONE
            mTvProvince.visibility = View.GONE
        }
        // For a member gift (see hasMemberGift), the gift text replaces the saving label and hides
        // the value, even when a positive amount was shown above, except for pmtType 1.
        if (isOpenMembership && pmtType != 1) {
            mTvProvince.text = context?.getString(R.string.product_member_have_gift)
            mTvProvince.visibility = View.VISIBLE
            mTvProvincePrice.visibility = View.GONE
        }
        setUpgradeStateOrder(pmtType)
    }

    fun updateProvinceStyle() {
    }

    /**
     * Does nothing unless setCardState stored withOrderFlag as true. pmtType 0 then hides the left
     * area. When hasRightsFlag is not true and rightInfo exists, the card style is applied, and
     * pmtType 0 also shows the with-order row with the card image or text at 14dp.
     */
    private fun setUpgradeStateOrder(pmtType: Int?) {
        if (withOrderFlag != true) {
            return
        }
        if (pmtType == 0) {
            mLlAddLeft.visibility = View.GONE
        }
        if (hasRightsFlag != true) {
            val info = rightInfo
            if (info == null) {
                return
            }
            setCardButtonStyle(info)
            if (pmtType == 0) {
                mLlWidthOrder.visibility = View.VISIBLE
                setCardTextByInfo(info)
                mImgTag.layoutParams?.height = ExtendUtil.dip2px(context.applicationContext, 14F)
                mImgTag.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }

        }
    }

    /**
     * 购买价格处理
     */
    fun setBuyPriceState(
        originCartPrice: BigDecimal?,
        productInfo: ProductDetailInfo?,
        priceOutput: ProductPriceOutput?,
        pmtType: Int
    ) {
        // upgrade comes from promotionInfo.withOrder. When it is false or missing, only the right
        // button is shown with the current price. When it is true, the left area shows a reference
        // price and the with-order row shows the saving.
        val rightInfo = productInfo?.rightInfo
        val isBogo = productInfo?.promotionInfo
        val bogoTip = productInfo?.priceTagText ?: ""

        val upgrade: Boolean = isBogo?.withOrder ?: false

        // A qualified student offer makes the left area show originalPrice with an empty tip and
        // the horizontal description, in place of singleBuyPrice with the add-to-cart-buy tip.
        val isLong = productInfo?.specialOffer?.student?.qualified == true
        if (!upgrade) {
            mLlAddLeft.visibility = View.GONE
            mRlAddRight.visibility = View.VISIBLE
            val outputPrice = priceOutput?.price?.divide(BigDecimal(100)) ?: BigDecimal.ZERO
            setBuyState(outputPrice, productInfo, mTvAddRight, priceOutput, upgrade, pmtType)
            setCardButtonStyle(rightInfo)
        } else {
            mLlAddLeft.visibility = View.VISIBLE
            mRlAddRight.visibility = View.VISIBLE
            if (TextUtils.isEmpty(bogoTip)) {
                mTvTagBoGo.visibility = View.GONE
            } else {
                mTvTagBoGo.visibility = View.VISIBLE
                mTvTagBoGo.setText(bogoTip)
            }

            // singleBuyPrice and originalPrice are in hundredths and are divided by 100 here.
            // Missing values become 0.
            val valuePrice10 = priceOutput?.singleBuyPrice?.divide(BigDecimal(100)) ?: BigDecimal.ZERO
            val outputPrice = priceOutput?.originalPrice?.divide(BigDecimal(100)) ?: BigDecimal.ZERO
            var showTagText = valuePrice10
            if (isLong) {
                showTagText = outputPrice
            }
            if (originCartPrice != null) {
                setProvincePriceState(showTagText, pmtType, isLong)
            } else {
                setProvincePriceState(showTagText, pmtType, isLong)
            }
            val buttonText = setCardTextByInfo(rightInfo)
            mImgTag.layoutParams?.height = ExtendUtil.dip2px(context.applicationContext, 12F)
            mImgTag.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            mLlWidthOrder.visibility = View.VISIBLE
            mTvAddRight.visibility = View.VISIBLE
            if (pmtType != 1) {
                var tipTagPrice: BigDecimal? = null
                if (priceOutput != null) {
                    // The saving is (singleBuyPrice - price + associationPrice) / 100. For
                    // example, 3000 - 2500 + 200 gives 7. A missing singleBuyPrice leaves it null,
                    // which setProvincePrice hides.
                    tipTagPrice = priceOutput.singleBuyPrice?.subtract(priceOutput.price ?: BigDecimal.ZERO)
                        ?.add(priceOutput.associationPrice ?: BigDecimal.ZERO)
                        ?.divide(BigDecimal(100))
                }
                setProvincePrice(tipTagPrice, productInfo, pmtType)
            }
            val outputPrice1 = priceOutput?.price?.divide(BigDecimal(100)) ?: BigDecimal.ZERO
            // The right button shows price/100 with the card text. When the card has a button
            // image, that text is empty because setCardTextByInfo shows the image instead.
            setPriceParams(mTvAddRight, priceText = priceFormat.format(outputPrice1), tip = buttonText, pmtType = pmtType)
        }
        setUpgradeStateOrder(pmtType)
    }

    /**
     * With no rightInfo, only the plain right button is made visible and nothing else changes.
     * Otherwise the button is styled and the price written after setUpgradeStateOrder runs.
     */
    fun setRightPriceState(
        productInfo: ProductDetailInfo?,
        priceOutput: ProductPriceOutput?,
        hasModify: Boolean?,
        pmtType: Int
    ) {
        val rightInfo = productInfo?.rightInfo
        if (rightInfo == null) {
            mRlAddRight.visibility = View.VISIBLE
            mTvAddRight.visibility = View.VISIBLE
            mImgTag.visibility = View.GONE
            return
        }
        // The output's own pmtType 4 or 5 forces the yellow look and the default add-to-cart text
        // with no tag image. Other values use the colours and image or text from rightInfo.
        if (priceOutput?.pmtType == 4 || priceOutput?.pmtType == 5) {
            mLlSelect.setBackgroundResource(R.drawable.product_bg_shop_car_yellow)
            mRlAddRight.setBackgroundResource(R.drawable.product_bg_shop_car_yellow)
            mTvAddRight.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
            mTvCardPrice.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
            mTvProvince.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
        } else {
            setCardButtonStyle(rightInfo)
        }
        mLlSelect.visibility = View.GONE
        mRlAddRight.visibility = View.VISIBLE
        val buttonText = if (priceOutput?.pmtType == 4 || priceOutput?.pmtType == 5) {
            mImgTag.visibility = View.GONE
            context.getString(R.string.product_add_to_cart_default)
        } else {
            setCardTextByInfo(rightInfo)
        }
        // hasModify true shows the computed saving with a 12dp tag. Otherwise the saving value is
        // hidden and the tag is 14dp.
        if (hasModify == true) {
            mImgTag.layoutParams?.height = ExtendUtil.dip2px(context.applicationContext, 12F)
            mImgTag.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            var tipTagPrice: BigDecimal? = null
            if (priceOutput != null) {
                tipTagPrice = priceOutput.singleBuyPrice?.subtract(priceOutput.price ?: BigDecimal.ZERO)
                    ?.add(priceOutput.associationPrice ?: BigDecimal.ZERO)
                    ?.divide(BigDecimal(100))
            }
            setProvincePrice(tipTagPrice, productInfo, pmtType)
            mLlWidthOrder.visibility = View.VISIBLE
            mTvAddRight.visibility = View.VISIBLE
        } else {
            mLlWidthOrder.visibility = View.VISIBLE
            mTvProvincePrice.visibility = View.GONE
            mImgTag.layoutParams?.height = ExtendUtil.dip2px(context.applicationContext, 14F)
            mImgTag.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        setUpgradeStateOrder(pmtType)
        // The scale is set before dividing by 100. For example, 1999 becomes 1999.00 and then
        // 19.99, shown as "19.99". A null price shows 0.
        val outputPrice = priceOutput?.price?.setScale(2, RoundingMode.HALF_UP)?.divide(BigDecimal(100)) ?: BigDecimal.ZERO
        setPriceParams(mTvAddRight, priceText = priceFormat.format(outputPrice), tip = buttonText, pmtType = pmtType)
    }

    /**
     * 原价显示
     */
    private fun setProvincePriceState(outputPrice: BigDecimal, pmtType: Int, isLong: Boolean) {
        // pmtType 1 hides the left and with-order areas, but the left text below is still written.
        if (pmtType == 1) {
            mLlAddLeft.visibility = View.GONE
            mLlWidthOrder.visibility = View.GONE
        }
        // With a qualified student offer the tip is empty and the horizontal description shows;
        // otherwise the add-to-cart-buy tip is used. The left price uses a 13sp base.
        val tip = if (!isLong) context.getString(R.string.product_add_to_cart_buy) else ""
        mLlAddLeftDescribeHorizontal?.visibility = if (isLong) View.VISIBLE else View.GONE
        setPriceParams(mTvAddLeft, textSize = 13, priceText = priceFormat.format(outputPrice), tip = tip, pmtType = pmtType)
        setUpgradeStateOrder(pmtType)
    }

    /**
     * Returns without changes when either price is null. Prices come in hundredths. The result,
     * clamped at 0, is written to the right button through setBuyState, and a price output is
     * built only when the card has a type.
     */
    fun setOhCardPriceState(
        count: Long,
        priceOrigin: BigDecimal?,
        cardPrice: BigDecimal?,
        extraPrice: BigDecimal?,
        productInfo: ProductDetailInfo?,
        pmtDiscountName: String?,
        hasModify: Boolean?,
        showPromotion: Boolean = true,
        pmtType: Int
    ) {
        if (priceOrigin == null || cardPrice == null) {
            return
        }
        var output: ProductPriceOutput? = null
        val rightInfo = productInfo?.rightInfo
        val cardType = rightInfo?.cardType
        val originValue = priceOrigin.divide(BigDecimal(100)) ?: BigDecimal.ZERO
        originValue.setScale(2)
        var cardValue = cardPrice.divide(BigDecimal(100)) ?: BigDecimal.ZERO
        cardValue.setScale(2)
        // The per-unit discount of one card use, in display units. For cardType values other than
        // 3 it is taken off only once across the quantity.
        val diff = originValue.subtract(cardValue)
        diff.setScale(2)
        if (cardType != 3) {
            if (count > 1L) {
                // For example, an origin of 2000, a card price of 1500 and a count of 3 give 20 ×
                // 3 - 5 = 55: one unit at the card price and the rest at full price.
                cardValue = originValue.multiply(BigDecimal(count)).subtract(diff)
            }
        } else {
            // cardType 3 charges the card price on every unit, so the same example gives 15 × 3 =
            // 45.
            cardValue = cardValue.multiply(BigDecimal(count))
        }
        // The extra price is added once per unit, so an extraPrice of 300 with a count of 3 adds
        // 9.
        val extraValue = extraPrice?.divide(BigDecimal(100))?.multiply(BigDecimal(count)) ?: BigDecimal.ZERO
        val total = cardValue.add(extraValue)
        // A negative total, for example after a large discount, is shown as 0.
        val result = if (BigDecimal.ZERO > total) BigDecimal.ZERO else total
        val cardName = when (cardType) {
            0 -> context.getString(R.string.product_oh_card_my)
            1 -> context.getString(R.string.product_oh_card_mds)
            2 -> context.getString(R.string.product_oh_card_breakfast)
            3 -> context.getString(R.string.product_oh_card_cafe_month)
            6 -> context.getString(R.string.product_oh_card_baby)
            else -> ""
        }
        String.format(context.getString(R.string.product_add_to_cart_by_card), cardName)
        // The output's single-buy price uses the origin plus the extra, both in hundredths.
        // showPromotion decides whether the promotion view is refreshed from it.
        if (cardType != null) {
            output = if (extraPrice != null) {
                buildPriceOutput(count, priceOrigin.add(extraPrice), result, pmtDiscountName, showPromotion)
            } else {
                buildPriceOutput(count, priceOrigin, result, pmtDiscountName, showPromotion)
            }
        }
        // hasModify is passed on to setBuyState, and when it is true the left area is also shown.
        setBuyState(result, productInfo, mTvAddRight, output, hasModify, pmtType)
        if (hasModify == true) {
            mLlAddLeft.visibility = View.VISIBLE
        }
        setUpgradeStateOrder(pmtType)
    }

    /**
     * Shared by the BOGO, card and buy-price flows. With no rightInfo, only the given view and the
     * right button are shown and the method returns before any price text is written.
     */
    private fun setBuyState(
        price: BigDecimal,
        productInfo: ProductDetailInfo?,
        textView: TextView?,
        priceOutput: ProductPriceOutput?,
        hasModify: Boolean?,
        pmtType: Int
    ) {
        val rightInfo = productInfo?.rightInfo
        if (rightInfo == null) {
            mRlAddRight.visibility = View.VISIBLE
            textView?.visibility = View.VISIBLE
            mImgTag.visibility = View.GONE
            return
        }
        mLlSelect.visibility = View.GONE
        mRlAddRight.visibility = View.VISIBLE
        // Shows the card image or returns the card text, and the result is used as the tip next to
        // the price.
        val buttonText = setCardTextByInfo(rightInfo)
        // hasModify true shows the computed saving through setProvincePrice. Otherwise both saving
        // views are hidden and only a member gift label can appear.
        if (hasModify == true) {
            mImgTag.layoutParams?.height = ExtendUtil.dip2px(context.applicationContext, 12F)
            mImgTag.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            var tipTagPrice: BigDecimal? = null
            if (priceOutput != null) {
                tipTagPrice = priceOutput.singleBuyPrice?.subtract(priceOutput.price ?: BigDecimal.ZERO)
                    ?.add(priceOutput.associationPrice ?: BigDecimal.ZERO)
                    ?.divide(BigDecimal(100))
            }
            setProvincePrice(tipTagPrice, productInfo, pmtType)
            mLlWidthOrder.visibility = View.VISIBLE
            mTvAddRight.visibility = View.VISIBLE
        } else {
            mLlWidthOrder.visibility = View.VISIBLE
            mTvProvincePrice.visibility = View.GONE
            mTvProvince.visibility = View.GONE
            mImgTag.layoutParams?.height = ExtendUtil.dip2px(context.applicationContext, 14F)
            mImgTag.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            if (hasMemberGift(productInfo, rightInfo) && pmtType != 1) {
                mTvProvince.text = context?.getString(R.string.product_member_have_gift)
                mTvProvince.visibility = View.VISIBLE
            }
        }
        setUpgradeStateOrder(pmtType)
        // price is already in display units and is formatted, for example 55 as "55".
        setPriceParams(textView, priceText = priceFormat.format(price), tip = buttonText, pmtType = pmtType)
    }

    /**
     * Prices come in hundredths. The method hides the select and left areas, returns null when
     * ohPrice is missing, and writes the total through the vipPrice 2 path of
     * setPriceByCountFullTail.
     */
    fun buildOhCardOutput(
        cPrice: Long,
        count: Int?,
        plusPrice: BigDecimal?,
        ohPrice: BigDecimal?,
        point: BigDecimal?,
        pmtType: Int?,
        pmtDiscountName: String?
    ): ProductPriceOutput? {
        mLlSelect.visibility = View.GONE
        mLlAddLeft.visibility = View.GONE
        if (ohPrice == null) {
            return null
        }
        // plusPrice, when given, is the reduced unit price; ohPrice is the full unit price. point
        // is added to both as a per-unit surcharge.
        var valuePrice: BigDecimal? = if (plusPrice != null) {
            plusPrice.divide(BigDecimal(100)) ?: BigDecimal.ZERO
        } else {
            ohPrice.divide(BigDecimal(100)) ?: BigDecimal.ZERO
        }
        var value1: BigDecimal? = ohPrice.divide(BigDecimal(100)) ?: BigDecimal.ZERO
        valuePrice?.setScale(2)
        value1?.setScale(2)
        if (point != null) {
            valuePrice = valuePrice?.add(point.divide(BigDecimal(100)))
            value1 = value1?.add(point.divide(BigDecimal(100)))
        }
        val total: BigDecimal?
        if (count != null) {
            // Units up to count - baseCount + extraCount get the reduced price. For example, count
            // 2, baseCount 1 and extraCount 1 give a limit of 2.
            val curCount = count - baseCount + extraCount
            // Using that limit, plusPrice 300, ohPrice 500 and cPrice 3 give 3 × 2 + 5 × 1 = 11.
            // When cPrice is at or below the limit, every unit gets the reduced price.
            if (cPrice > curCount) {
                total = (valuePrice?.multiply(BigDecimal(curCount)) ?: BigDecimal.ZERO) +
                        (value1?.multiply(BigDecimal(cPrice - curCount)) ?: BigDecimal.ZERO)
            } else {
                total = valuePrice?.multiply(BigDecimal(cPrice))
            }
        } else {
            total = valuePrice?.multiply(BigDecimal(cPrice))
        }

        // The full-price total for all units. It is the reference the discount is measured from.
        val totalTwo = value1?.multiply(BigDecimal(cPrice)) ?: BigDecimal.ZERO
        // The output goes back to hundredths: in the example, singleBuyPrice is 1500, price is
        // 1100 and pmtDiscount is 400.
        val output = ProductPriceOutput().apply {
            singleBuyPrice = totalTwo.multiply(BigDecimal(100))
            price = total?.multiply(BigDecimal(100))
            pmtDiscount = singleBuyPrice?.subtract(price)
            this.pmtType = pmtType
            this.pmtDiscountName = pmtDiscountName
        }
        // The view is refreshed with the same total that is returned, and the with-order state is
        // applied as pmtType 2.
        setPriceByCountFullTail(total, 2, false, false, -1)
        setUpgradeStateOrder(2)
        return output
    }

    /**
     * 根据数量计算价格
     */
    fun setPriceByCount(
        cPrice: Long,
        str: Int?,
        valuePrice: BigDecimal?,
        valueOrigin: BigDecimal?,
        point: BigDecimal?,
        vipPrice: Int,
        isPmt: Boolean,
        hasHidePrice: Boolean,
        ohCardUsed: Boolean?,
        pmtType: Int?
    ) {
        // valueOrigin is required. vipPrice picks the pricing mode, and the flags only choose
        // which areas are hidden before the total is computed.
        var price = valuePrice
        if (valueOrigin == null) {
            return
        }
        // ohCardUsed takes priority over the other checks, which form an else-if chain, so only
        // the first matching case changes visibility.
        if (ohCardUsed == true) {
            mLlSelect.visibility = View.GONE
            mTvAddRight.visibility = View.VISIBLE
        } else if (vipPrice == 1 && hasHidePrice) {
            mLlSelect.visibility = View.GONE
            mLlAddLeft.visibility = View.GONE
            mLlWidthOrder.visibility = View.GONE
        } else if (isPmt && hasHidePrice) {
            mLlSelect.visibility = View.GONE
        } else if (!isPmt && !hasHidePrice) {
            mLlSelect.visibility = View.GONE
            mLlWidthOrder.visibility = View.GONE
        }
        // vipPrice 2 hides the select and left areas whichever branch above ran.
        if (vipPrice == 2) {
            mLlSelect.visibility = View.GONE
            mLlAddLeft.visibility = View.GONE
        }
        var total1: BigDecimal? = null
        // For vipPrice 0, the first str units cost valuePrice (or the origin when valuePrice is
        // null) and the rest cost the origin. For example, valuePrice 500, origin 800, str 2 and
        // cPrice 3 give 5 × 2 + 8 × 1 = 18.
        if (vipPrice == 0) {
            var valuePrice2: BigDecimal? = if (valuePrice != null) {
                valuePrice.divide(BigDecimal(100)) ?: BigDecimal.ZERO
            } else {
                valueOrigin.divide(BigDecimal(100)) ?: BigDecimal.ZERO
            }
            var valuePrice1: BigDecimal? = valueOrigin.divide(BigDecimal(100)) ?: BigDecimal.ZERO
            valuePrice2?.setScale(2)
            valuePrice1?.setScale(2)
            if (point != null) {
                valuePrice2 = valuePrice2?.add(point.divide(BigDecimal(100)))
                valuePrice1 = valuePrice1?.add(point.divide(BigDecimal(100)))
            }
            // A null str prices every unit at valuePrice2.
            total1 = if (str != null) {
                if (cPrice <= str) {
                    valuePrice2?.multiply(BigDecimal(cPrice))
                } else {
                    (valuePrice2?.multiply(BigDecimal(str)) ?: BigDecimal.ZERO) +
                            (valuePrice1?.multiply(BigDecimal(cPrice - str)) ?: BigDecimal.ZERO)
                }
            } else {
                valuePrice2?.multiply(BigDecimal(cPrice))
            }
        } else if (this.pmtType != 2 || (str ?: 0) <= 0 || extraCount <= 0) {
            var value4: BigDecimal? = valueOrigin.divide(BigDecimal(100)) ?: BigDecimal.ZERO
            value4?.setScale(2)
            if (point != null) {
                value4 = value4?.add(point.divide(BigDecimal(100)))
            }
            total1 = value4?.multiply(BigDecimal(cPrice))
        } else {
            // The split pricing falls back to the origin as the reduced price when valuePrice is
            // missing.
            if (valuePrice == null) {
                price = valueOrigin
            }
            // str cannot be null here, because the previous condition ruled out str null or str <=
            // 0. For example, str 3, baseCount 1 and extraCount 2 give a limit of 4.
            val num = str!! - baseCount + extraCount
            if (cPrice <= num) {
                var value4: BigDecimal? = price?.divide(BigDecimal(100)) ?: BigDecimal.ZERO
                value4?.setScale(2)
                if (point != null) {
                    value4 = value4?.add(point.divide(BigDecimal(100)))
                }
                total1 = value4?.multiply(BigDecimal(cPrice))
            } else {
                var value4: BigDecimal? = price?.divide(BigDecimal(100)) ?: BigDecimal.ZERO
                var value5: BigDecimal? = valueOrigin.divide(BigDecimal(100)) ?: BigDecimal.ZERO
                value4?.setScale(2)
                value5?.setScale(2)
                if (point != null) {
                    value4 = value4?.add(point.divide(BigDecimal(100)))
                    value5 = value5?.add(point.divide(BigDecimal(100)))
                }
                total1 = (value4?.multiply(BigDecimal(num)) ?: BigDecimal.ZERO) +
                        (value5?.multiply(BigDecimal(cPrice - num)) ?: BigDecimal.ZERO)
            }
        }
        // vipPrice is passed as the pmtType to the with-order logic, so vipPrice 0 can hide the
        // left area and show the with-order row.
        setUpgradeStateOrder(vipPrice)
        // Saved for getCalcPrice before the negative clamp in the tail method, so this value can
        // be below zero while the shown price is 0.
        calcPrice = total1

        setPriceByCountFullTail(total1, vipPrice, isPmt, hasHidePrice, pmtType)

    }

    /**
     * Extends setPriceByCount with a ready-made price output and an optional refresh of the
     * promotion view. Pricing modes and visibility rules are otherwise the same.
     */
    fun setPriceByCountFull(
        cPrice: Long,
        str: Int?,
        valuePrice: BigDecimal? = null,
        valueOrigin: BigDecimal?,
        point: BigDecimal?,
        vipPrice: Int,
        isPmt: Boolean,
        hasHidePrice: Boolean,
        ohCardUsed: Boolean?,
        pmtType: Int?,
        bottomArrowInfo: String?,
        refreshSelect: Boolean = true,
        priceOutput: ProductPriceOutput? = null
    ) {
        var price = valuePrice
        if (valueOrigin == null) {
            return
        }
        if (ohCardUsed == true) {
            mLlSelect.visibility = View.GONE
            mTvAddRight.visibility = View.VISIBLE
        } else if (vipPrice == 1 && hasHidePrice) {
            mLlSelect.visibility = View.GONE
            mLlAddLeft.visibility = View.GONE
            mLlWidthOrder.visibility = View.GONE
        } else if (isPmt && hasHidePrice) {
            mLlSelect.visibility = View.GONE
        } else if (!isPmt && !hasHidePrice) {
            mLlSelect.visibility = View.GONE
            mLlWidthOrder.visibility = View.GONE
        }
        if (vipPrice == 2) {
            mLlSelect.visibility = View.GONE
            mLlAddLeft.visibility = View.GONE
        }
        var total: BigDecimal? = null
        if (vipPrice == 0) {
            var valuePrice2: BigDecimal? = if (valuePrice != null) {
                valuePrice.divide(BigDecimal(100)) ?: BigDecimal.ZERO
            } else {
                valueOrigin.divide(BigDecimal(100)) ?: BigDecimal.ZERO
            }
            var valuePrice1: BigDecimal? = valueOrigin.divide(BigDecimal(100)) ?: BigDecimal.ZERO
            valuePrice2?.setScale(2)
            valuePrice1?.setScale(2)
            if (point != null) {
                valuePrice2 = valuePrice2?.add(point.divide(BigDecimal(100)))
                valuePrice1 = valuePrice1?.add(point.divide(BigDecimal(100)))
            }
            total = if (str != null) {
                if (cPrice <= str) {
                    valuePrice2?.multiply(BigDecimal(cPrice))
                } else {
                    (valuePrice2?.multiply(BigDecimal(str)) ?: BigDecimal.ZERO) +
                            (valuePrice1?.multiply(BigDecimal(cPrice - str)) ?: BigDecimal.ZERO)
                }
            } else {
                valuePrice2?.multiply(BigDecimal(cPrice))
            }
        } else if (this.pmtType != 2 || (str ?: 0) <= 0 || extraCount <= 0) {
            var value4: BigDecimal? = valueOrigin.divide(BigDecimal(100)) ?: BigDecimal.ZERO
            value4?.setScale(2)
            if (point != null) {
                value4 = value4?.add(point.divide(BigDecimal(100)))
            }
            total = value4?.multiply(BigDecimal(cPrice))
        } else if (priceOutput != null && priceOutput.price != null) {
            total = priceOutput.price?.divide(BigDecimal(100))
        } else {
            if (valuePrice == null) {
                price = valueOrigin
            }
            val num = str!! - baseCount + extraCount
            if (cPrice <= num) {
                var value4: BigDecimal? = price?.divide(BigDecimal(100)) ?: BigDecimal.ZERO
                value4?.setScale(2, RoundingMode.HALF_UP)
                if (point != null) {
                    value4 = value4?.add(point.divide(BigDecimal(100)))
                }
                total = value4?.multiply(BigDecimal(cPrice))
            } else {
                var value4: BigDecimal? = price?.divide(BigDecimal(100)) ?: BigDecimal.ZERO
                var value5: BigDecimal? = valueOrigin.divide(BigDecimal(100)) ?: BigDecimal.ZERO
                value4?.setScale(2)
                value5?.setScale(2)
                if (point != null) {
                    value4 = value4?.add(point.divide(BigDecimal(100)))
                    value5 = value5?.add(point.divide(BigDecimal(100)))
                }
                total = (value4?.multiply(BigDecimal(num)) ?: BigDecimal.ZERO) +
                        (value5?.multiply(BigDecimal(cPrice - num)) ?: BigDecimal.ZERO)
            }
        }

        // The origin and point are both still in hundredths here, so the single-buy reference is
        // their sum per unit. For example, 800 + 100 with cPrice 2 gives singleBuyPrice 1800.
        val valueOrigin1 = if (point != null) {
            valueOrigin + point
        } else {
            valueOrigin
        }
        // refreshSelect false skips building the output, so the promotion view keeps its earlier
        // data.
        if (refreshSelect) {
            buildPriceOutput(cPrice, valueOrigin1, total, bottomArrowInfo, true)
        }

        setUpgradeStateOrder(vipPrice)

        calcPrice = total
        // -1 marks a missing output price. For vipPrice 1, a known output price of zero or more is
        // shown instead of the computed total, while calcPrice still stores the computed total.
        val tipTagPrice = priceOutput?.price ?: BigDecimal(-1)
        if (vipPrice == 1 && tipTagPrice.compareTo(BigDecimal.ZERO) >= 0) {
            setPriceByCountFullTail(tipTagPrice.divide(BigDecimal(100)), vipPrice, isPmt, hasHidePrice, pmtType)
        } else {
            setPriceByCountFullTail(total, vipPrice, isPmt, hasHidePrice, pmtType)
        }

    }

    /**
     * 公用尾部计算
     */
    fun setPriceByCountFullTail(
        total: BigDecimal?,
        vipPrice: Int,
        isPmt: Boolean,
        hasHidePrice: Boolean,
        pmtType: Int?
    ) {
        // A null or negative total is shown as 0. Which text area and label are used depends on
        // vipPrice and the two flags.
        var valueTotal = total
        if (valueTotal == null) {
            valueTotal = BigDecimal.ZERO
        }
        if (BigDecimal.ZERO > (valueTotal)) {
            valueTotal = BigDecimal.ZERO
        }
        // The with-order row is hidden only when neither flag is set and pmtType is missing or
        // negative.
        if (!isPmt && !hasHidePrice && (pmtType ?: -1) < 0) {
            mLlWidthOrder.visibility = View.GONE
        }
        // vipPrice 1 writes the save-modify label with the price on the right and hides the left.
        // tipSizeDiff is 1 without a promotion and 3 with one.
        if (vipPrice == 1) {
            val text = context.getString(R.string.product_save_modify)
            val valueTipPrice = priceFormat.format(valueTotal)
            setPriceParams(mTvAddRight, tipSizeDiff = if (!isPmt) 1 else 3, priceText = valueTipPrice, tip = text, pmtType = vipPrice)
            mLlAddLeft.visibility = View.GONE
        } else if (vipPrice == 2) {
            val btnName = if (couponChannel == 1) {
                context.getString(R.string.product_add_to_cart)
            } else {
                context.getString(R.string.product_add_to_cart_default)
            }
            val finalPrice = priceFormat.format(valueTotal)
            setPriceParams(mTvAddRight, priceText = finalPrice, tip = btnName, pmtType = vipPrice)
        } else if (vipPrice == 0 || vipPrice == 5) {
            var finalPrice: String
            val finalBoolean = if (isPmt) {
                if (hasHidePrice) {
                    mLlWidthOrder.visibility = View.VISIBLE
                    finalPrice = ""
                } else {
                    finalPrice = context.getString(R.string.product_add_to_cart)
                }
                false
            } else {
                if (hasHidePrice) {
                    finalPrice = context.getString(R.string.product_add_to_cart_buy)
                    true
                } else {
                    finalPrice = context.getString(R.string.product_add_to_cart)
                    false
                }
            }
            // Other vipPrice values write no text and only apply the with-order state below.
            if (finalBoolean) {
                val valueTipPrice = priceFormat.format(valueTotal)
                setPriceParams(mTvAddLeft, textSize = 13, tipSizeDiff = if (!isPmt) 1 else 3, priceText = valueTipPrice, tip = finalPrice, pmtType = vipPrice)
            } else {
                mLlAddLeft.visibility = View.GONE
                mRlAddRight.visibility = View.VISIBLE
                val price99 = priceFormat.format(valueTotal)
                setPriceParams(mTvAddRight, tipSizeDiff = if (!isPmt) 1 else 3, priceText = price99, tip = finalPrice, pmtType = vipPrice)
            }
        }
        setUpgradeStateOrder(vipPrice)

    }

    /**
     * Prices come in hundredths. On the first call after construction, the right button shows the
     * calc price when with-order is set, otherwise the origin price, next to the card text. Later
     * calls take the short-text or repeat path, and the isLsdBuyFst path rewrites both buttons.
     */
    fun setPriceByCountFinal(
        priceOutput: ProductPriceOutput?,
        selProductInfo: ProductDetailInfo?,
        originPrice: BigDecimal?,
        calcPrice: BigDecimal?,
        isLsdBuyFst: Boolean,
        cardType: Int?,
        pmtType: Int?,
        isBogo: Boolean?,
        isWithOrder: Boolean
    ) {
        if (originPrice == null || calcPrice == null) {
            return
        }
        mTvAddRight.visibility = View.VISIBLE
        val rightInfo = selProductInfo?.rightInfo
        // The scale is set before dividing by 100, so 1990 becomes 19.90 and then "19.9" once
        // formatted.
        val valueCalcPrice = calcPrice.setScale(2, RoundingMode.HALF_UP).divide(BigDecimal(100)) ?: BigDecimal.ZERO
        val valueOriginPrice = originPrice.setScale(2, RoundingMode.HALF_UP).divide(BigDecimal(100)) ?: BigDecimal.ZERO
        // The tag image is 12dp in the with-order case (except pmtType 1) and 14dp otherwise, and
        // always keeps its width as wrap-content.
        if (isWithOrder && pmtType != 1) {
            mImgTag.layoutParams?.height = ExtendUtil.dip2px(context.applicationContext, 12F)
            mImgTag.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            mImgTag.layoutParams?.height = ExtendUtil.dip2px(context.applicationContext, 14F)
            mImgTag.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        if (isFirst) {
            val buttonText = setCardTextByInfo(rightInfo)
            setPriceParams(mTvAddRight, priceText = priceFormat.format(if (isWithOrder) {
                valueCalcPrice
            } else {
                valueOriginPrice
            }), tip = buttonText, pmtType = pmtType)
        } else if (isBogo == false) {
            setPriceParamsShort(mTvAddRight, 14, if (pmtType != 1) {
                getOhCardName(cardType)
            } else {
                context.getString(R.string.product_save_modify)
            })
        } else {
            val buttonText = setCardTextByInfo(rightInfo)

            if (!isLsdBuyFst) {
                setPriceParams(mTvAddRight, priceText = priceFormat.format(if (isWithOrder) {
                    valueCalcPrice
                } else {
                    valueOriginPrice
                }), tip = buttonText, pmtType = pmtType)
            }
        }
        // This branch overwrites the right text with the calc price. The label is the card image,
        // then buttonText, then the default string filled with the card name; pmtType 1 uses
        // save-modify.
        if (isLsdBuyFst) {
            var text = ""
            if (pmtType != 1) {
                if (!TextUtils.isEmpty(rightInfo?.buttonImg)) {
                    setCardTextByInfo(rightInfo)
                    mLlWidthOrder.visibility = View.VISIBLE
                } else if (!TextUtils.isEmpty(rightInfo?.buttonText)) {
                    text = rightInfo?.buttonText ?: ""
                    mImgTag.visibility = View.GONE
                } else {
                    mImgTag.visibility = View.GONE
                    text = String.format(context.getString(R.string.product_add_to_cart_default), getOhCardName(cardType ?: -1))
                }
            } else {
                text = context.getString(R.string.product_save_modify)
                mLlAddLeft.visibility = View.GONE
                mImgTag.visibility = View.GONE
            }
            // The left area shows the origin price only in the with-order case outside pmtType 1.
            // In the positional calls, sizes are sizeDiff 1, base 13 and tipSizeDiff -1, so the
            // price is 12sp and the tip 14sp.
            if (isWithOrder && pmtType != 1) {
                if (isWithOrder && pmtType != 1) {
                    val tip = context.getString(R.string.product_add_original_price)
                    setPriceParams(mTvAddLeft, 1, 13, -1, priceFormat.format(valueOriginPrice), tip, pmtType)
                }
            } else {
                mLlAddLeft.visibility = View.GONE
                mTvProvincePrice.visibility = View.GONE
                mTvProvince.visibility = View.GONE
            }
            setPriceParams(mTvAddRight, 1, 13, -1, priceFormat.format(valueCalcPrice), text, pmtType)
        } else {
            // Outside the isLsdBuyFst path, the saving from the output is shown only in the
            // with-order case, and the left area always gets the origin price with the
            // original-price tip.
            mTvAddRight.visibility = View.VISIBLE
            var tipTagPrice: BigDecimal? = null
            if (priceOutput != null) {
                tipTagPrice = priceOutput.singleBuyPrice?.subtract(priceOutput.price ?: BigDecimal.ZERO)
                    ?.add(priceOutput.associationPrice ?: BigDecimal.ZERO)
                    ?.divide(BigDecimal(100))
            }
            if (isWithOrder) {
                setProvincePrice(tipTagPrice, selProductInfo, pmtType ?: 0)
                mLlWidthOrder.visibility = View.VISIBLE
            } else {
                mLlWidthOrder.visibility = View.GONE
            }
            val tip = context.getString(R.string.product_add_original_price)
            setPriceParams(mTvAddLeft, 1, 13, -1, priceFormat.format(valueOriginPrice), tip, pmtType)
        }
        setUpgradeStateOrder(pmtType)
        // From now on, calls skip the first-call branch until a new view is created.
        isFirst = false
    }

    /**
     * Works from a price output only. It returns when price is missing, and the right button
     * prefers the output's own price/100 whenever that price is zero or more.
     */
    fun setPriceByCountFinal2(
        priceOutput: ProductPriceOutput?,
        pmtType: Int?,
        selProductInfo: ProductDetailInfo?,
        isBogo: Boolean?,
        hasRights: Boolean,
        isWithOrder: Boolean
    ) {
        if (priceOutput == null) {return}

        val rightInfo = selProductInfo?.rightInfo
        val orPrice = priceOutput.originalPrice
        val curPrice = priceOutput.price
        if (priceOutput.isUpgrade != true && orPrice == null || curPrice == null) {
            return
        }

        mTvAddRight.visibility = View.VISIBLE
        mLlSelect.visibility = View.GONE
        mRlAddRight.visibility = View.VISIBLE
        mLlWidthOrder.visibility = View.VISIBLE
        val valueCalcPrice = curPrice.setScale(2, RoundingMode.HALF_UP).divide(BigDecimal(100)) ?: BigDecimal.ZERO
        val valueOriginPrice = orPrice?.setScale(2, RoundingMode.HALF_UP)?.divide(BigDecimal(100)) ?: BigDecimal.ZERO
        if (isFirst) {
            val buttonText = setCardTextByInfo(rightInfo)
            // The -1 fallback makes a missing price take the choice below: the origin price when
            // there are neither rights nor with-order, otherwise the calc price.
            val price = priceOutput.price ?: BigDecimal(-1)
            if (price >= BigDecimal.ZERO) {
                setPriceParams(mTvAddRight, priceText = priceFormat.format(price.divide(BigDecimal(100))), tip = buttonText, pmtType = pmtType)
            } else {
                setPriceParams(mTvAddRight, priceText = priceFormat.format(if (!hasRights && !isWithOrder) {
                    valueOriginPrice
                } else {
                    valueCalcPrice
                }), tip = buttonText, pmtType = pmtType)
            }

        } else if (isBogo == false) {
            // Unlike setPriceByCountFinal, the short text here is empty except for pmtType 1.
            setPriceParamsShort(mTvAddRight, 14, if (pmtType != 1) "" else context.getString(R.string.product_save_modify))
        } else {
            val buttonText = setCardTextByInfo(rightInfo)
            val price = priceOutput.price ?: BigDecimal(-1)
            if (price >= BigDecimal.ZERO) {
                setPriceParams(mTvAddRight, priceText = priceFormat.format(price.divide(BigDecimal(100))), tip = buttonText, pmtType = pmtType)
            } else {
                setPriceParams(mTvAddRight, priceText = priceFormat.format(if (!hasRights && !isWithOrder) {
                    valueOriginPrice
                } else {
                    valueCalcPrice
                }), tip = buttonText, pmtType = pmtType)
            }
        }

        // The left original price and the saving are shown only in the with-order case outside
        // pmtType 1 and 5. Otherwise both are hidden and only the member gift label may appear.
        if (isWithOrder && pmtType != 1 && pmtType != 5) {
            mTvAddRight.visibility = View.VISIBLE
            if (isWithOrder) {
                val tipTagPrice = priceOutput.singleBuyPrice?.subtract(priceOutput.price ?: BigDecimal.ZERO)
                    ?.add(priceOutput.associationPrice ?: BigDecimal.ZERO)
                    ?.divide(BigDecimal(100))
                setProvincePrice(tipTagPrice, selProductInfo, pmtType ?: 0)
                mLlWidthOrder.visibility = View.VISIBLE
            } else {
                mLlWidthOrder.visibility = View.GONE
            }
            val isLong = selProductInfo?.specialOffer?.student?.qualified == true
            val tip = if (!isLong) context.getString(R.string.product_add_to_cart_buy) else ""
            mLlAddLeftDescribeHorizontal.visibility = if (isLong) View.VISIBLE else View.GONE
            setPriceParams(mTvAddLeft, 1, 13, -1, priceFormat.format(valueOriginPrice), tip, pmtType)
        } else {
            mLlAddLeft.visibility = View.GONE
            mTvProvincePrice.visibility = View.GONE
            mTvProvince.visibility = View.GONE
            if (hasMemberGift(selProductInfo, rightInfo) && pmtType != 1) {
                mTvProvince.text = context?.getString(R.string.product_member_have_gift)
                mTvProvince.visibility = View.VISIBLE
            }
        }

        setUpgradeStateOrder(pmtType)
        // Both values were given scale 2 and then divided the same way, so equal amounts compare
        // equal here. The left area is hidden when there is no price difference to show.
        if (valueOriginPrice == valueCalcPrice) {
            mLlAddLeft.visibility = View.GONE
        }
        isFirst = false
    }

    /**
     * Matches setPriceByCountFinal2, but takes plain origin and calc prices in hundredths. The
     * right price never comes from an output.
     */
    fun setPriceByCountFinal3(
        originPrice: BigDecimal?,
        calcPrice: BigDecimal?,
        pmtType: Int?,
        selProductInfo: ProductDetailInfo?,
        isBogo: Boolean?,
        hasRights: Boolean,
        isWithOrder: Boolean
    ) {
        if (originPrice == null || calcPrice == null) { return}

        val rightInfo = selProductInfo?.rightInfo

        mTvAddRight.visibility = View.VISIBLE
        mLlSelect.visibility = View.GONE
        mRlAddRight.visibility = View.VISIBLE
        mLlWidthOrder.visibility = View.VISIBLE
        val valueCalcPrice = calcPrice.setScale(2, RoundingMode.HALF_UP).divide(BigDecimal(100)) ?: BigDecimal.ZERO
        val valueOriginPrice = originPrice.setScale(2, RoundingMode.HALF_UP).divide(BigDecimal(100)) ?: BigDecimal.ZERO

        if (isFirst) {
            val buttonText = setCardTextByInfo(rightInfo)
            setPriceParams(mTvAddRight, priceText = priceFormat.format(if (!hasRights && !isWithOrder) {
                valueOriginPrice
            } else {
                valueCalcPrice
            }), tip = buttonText, pmtType = pmtType)
        } else if (isBogo == false) {
            setPriceParamsShort(mTvAddRight, 14, if (pmtType != 1) "" else context.getString(R.string.product_save_modify))
        } else {
            val buttonText = setCardTextByInfo(rightInfo)
            setPriceParams(mTvAddRight, priceText = priceFormat.format(if (!hasRights && !isWithOrder) {
                valueOriginPrice
            } else {
                valueCalcPrice
            }), tip = buttonText, pmtType = pmtType)
        }

        if (isWithOrder && pmtType != 1 && pmtType != 5) {
            mTvAddRight.visibility = View.VISIBLE
            if (isWithOrder) {
                // The saving here is the difference of the two display prices. For example, 25.00
                // - 19.90 gives 5.10, shown as "5.1".
                setProvincePrice(valueOriginPrice.subtract(valueCalcPrice), selProductInfo, pmtType ?: 0)
                mLlWidthOrder.visibility = View.VISIBLE
            } else {
                mLlWidthOrder.visibility = View.GONE
            }
            val isLong = selProductInfo?.specialOffer?.student?.qualified == true
            val tip = if (!isLong) context.getString(R.string.product_add_to_cart_buy) else ""
            mLlAddLeftDescribeHorizontal.visibility = if (isLong) View.VISIBLE else View.GONE
            setPriceParams(mTvAddLeft, 1, 13, -1, priceFormat.format(valueOriginPrice), tip, pmtType)
        } else {
            mLlAddLeft.visibility = View.GONE
            mTvProvincePrice.visibility = View.GONE
            mTvProvince.visibility = View.GONE
            if (hasMemberGift(selProductInfo, rightInfo) && pmtType != 1) {
                mTvProvince.text = context?.getString(R.string.product_member_have_gift)
                mTvProvince.visibility = View.VISIBLE
            }
        }

        setUpgradeStateOrder(pmtType)
        // Equal origin and calc prices leave nothing to compare, so the left area is hidden after
        // everything else has been set.
        if (valueOriginPrice == valueCalcPrice) {
            mLlAddLeft.visibility = View.GONE
        }
        isFirst = false
    }

    /**
     * True only when the product's student offer is qualified and the right info has a button
     * image. A null product returns false.
     */
    private fun hasMemberGift(selProductInfo: ProductDetailInfo?, rightInfo: RightInfo?): Boolean {
        if (null == selProductInfo) {return false}

        return (selProductInfo.specialOffer?.student?.qualified == true) &&
                !TextUtils.isEmpty(rightInfo?.buttonImg)
    }

    /**
     * The image and the text are exclusive: a non-empty buttonImg shows the image and returns "",
     * otherwise the image is hidden and buttonText (or "") is returned for use as the tip.
     */
    private fun setCardTextByInfo(rightInfo: RightInfo?): String {
        val btnName = if (!TextUtils.isEmpty(rightInfo?.buttonImg)) {
            mImgTag.visibility = View.VISIBLE
            mImgTag.setImageUrlAdjustLayout(rightInfo?.buttonImg, true)
            ""
        } else {
            mImgTag.visibility = View.GONE
            rightInfo?.buttonText ?: ""
        }
        return btnName
    }

    /**
     * Maps a card type to its display name. Types 0, 1, 2, 3 and 6 have names; every other value,
     * including null, gives "".
     */
    private fun getOhCardName(cardType: Int?): String {
        return when (cardType) {
            0 -> context.getString(R.string.product_oh_card_my)
            1 -> context.getString(R.string.product_oh_card_mds)
            2 -> context.getString(R.string.product_oh_card_breakfast)
            3 -> context.getString(R.string.product_oh_card_cafe_month)
            6 -> context.getString(R.string.product_oh_card_baby)
            else -> ""
        }
    }

    /**
     * Reports only the enabled flag of the right button container.
     */
    fun isAddRightEnabled(): Boolean {
        return  mRlAddRight.isEnabled
    }

    /**
     * A fixed 18sp size used for the card label texts.
     */
    private fun setCustomTextSize(textView: TextView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
    }


    /**
     * A null output hides the promotion row instead of leaving old data.
     */
    private fun setPromotionView(priceOutput: ProductPriceOutput?) {
        if (priceOutput == null) {
            bottomProView?.setCalcViewVisible(View.GONE)
        } else {
            bottomProView?.setViewData(priceOutput)
        }
    }

    /**
     * Nothing happens for a null URL. The bitmap is loaded with the application context and
     * becomes the background of the given text view when ready.
     */
    private fun setPriceTailImage(tipTitle: TextView, priceTailImage: String?) {
        if (priceTailImage == null) {
            return
        }
        // The error drawable is given to Glide, but this target only handles the ready and cleared
        // callbacks, so the view's background is changed only when a bitmap arrives.
        Glide.with(context.applicationContext)
            .asBitmap()
            .load(priceTailImage)
            .dontAnimate()
            .error(R.drawable.product_om_province)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    tipTitle.background = BitmapDrawable(context.resources, resource)
                }

                override fun onLoadCleared(drawable: Drawable?) {
                }
            })
    }

    /**
     * The first colour is the start of the gradient and the second the end, with
     * GradientDrawable's default top-to-bottom direction.
     */
    private fun createGradientBackground(colorList: List<String>): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.setCornerRadius(ExtendUtil.getRatioHeight(28F).toFloat())
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT)
        drawable.setColors(intArrayOf(Color.parseColor(colorList[0]), Color.parseColor(colorList[1])))
        return drawable
    }

    /**
     * mCardPrice is in hundredths per unit and calcPrice is a display total. A null calcPrice, or
     * one equal to BigDecimal.ZERO, returns null with no view change.
     */
    private fun buildPriceOutput(
        cPrice: Long,
        mCardPrice: BigDecimal,
        calcPrice: BigDecimal?,
        pmtDiscountName: String?,
        isVip: Boolean
    ): ProductPriceOutput? {
        if (calcPrice != null && calcPrice != BigDecimal.ZERO) {
            val output = ProductPriceOutput()
            output.apply {
                // The single-buy total stays in hundredths. For example, 900 per unit with cPrice
                // 2 gives 1800.
                singleBuyPrice = (mCardPrice.multiply(BigDecimal(cPrice)))
                // The display total goes back to hundredths: 14 becomes 1400, and the discount
                // below is 1800 - 1400 = 400.
                price = (calcPrice * BigDecimal(100))

                pmtDiscount = singleBuyPrice?.subtract(price)
                // The type comes from the stored field set by the public setPriceParams, not from
                // any caller argument.
                pmtType = this@ProductCustomBottomBtnView.pmtType
                this.pmtDiscountName = if (TextUtils.isEmpty(pmtDiscountName)) {
                    context.getString(R.string.product_promotion_name)
                } else {
                    pmtDiscountName
                }
            }

            // isVip only controls whether the promotion view is refreshed. The output is returned
            // either way.
            if (isVip) {
                setPromotionView(output)
            }
            return output
        }
        return null
    }

    /**
     * 文字超过一行时减小字号重新设置
     */
    private fun setPriceParams(
        textView: TextView?,
        sizeDiff: Int = 3,
        textSize: Int = defaultCount,
        tipSizeDiff: Int = 1,
        priceText: String,
        tip: String,
        pmtType: Int? = null
    ) {
        // Recursive shrinking lowers textSize by 2 each time: from 17 it goes 15, 13 and so on
        // down to 3, where it stops. Starting from 13 it also reaches 3.
        if (textSize == 3) {
            return
        }
        // In the with-order state with pmtType 0, the tip is dropped and only the price is shown.
        var showTip = tip
        if (withOrderFlag == true && pmtType == 0) {
            showTip = ""
        }
        // The formatted price is parsed back to a number, and -1 marks text that cannot be parsed.
        val priceValue = NumberUtil.stringToFloat(priceText, -1F)
        // A 1dp negative offset is passed to the text builder only when there is a tip.
        val offset = if (TextUtils.isEmpty(showTip)) {
            0
        } else {
            -ExtendUtil.dip2px(context.applicationContext, 1F)
        }
        // The target value is kept on the view under product_clock_price_end before any animation
        // starts.
        textView?.setTag(R.id.product_clock_price_end, priceValue)
        // A parsable, non-negative price is animated with the same text builder for both
        // callbacks. Only the static path below measures line count and shrinks the text.
        if (textView != null && priceValue >= 0) {
            PriceTracking.animateTo(BigDecimal(priceValue.toString()), textView,
                { value ->
                    textView.text = ProductAnimHelper.buildPriceText(context, value.toPlainString(), textSize - sizeDiff, textSize,
                        textSize - tipSizeDiff, showTip, false, offset)
                },
                { value ->
                    textView.text = ProductAnimHelper.buildPriceText(context, value.toPlainString(), textSize - sizeDiff, textSize,
                        textSize - tipSizeDiff, showTip, false, offset)
                })
        } else {
            val builder = ProductAnimHelper.buildPriceText(context, priceText, textSize - sizeDiff, textSize,
                textSize - tipSizeDiff, showTip, false, offset)
            textView?.text = builder
            if (textView != null) {
                // Line count is known only after layout, so the check is posted. If the text
                // wraps, it is redrawn 2sp smaller with the tip already adjusted.
                textView.post {
                    if (textView.lineCount > 1) {
                        setPriceParams(textView, sizeDiff, textSize - 2, tipSizeDiff, priceText, showTip, pmtType)
                    }
                }
            }
        }
        // The with-order state is applied again after each write, including after recursive calls.
        setUpgradeStateOrder(pmtType)
    }

    private fun setPriceParamsShort(textView: TextView?, textSize: Int, text: String?) {
        // Applies the size to the view and ends once the size falls to 3 or below. The callers
        // here pass 14, which steps 14, 12, 10 and so on while the text still wraps.
        if (textSize <= 3) {
            return
        }
        // The size is set before the text, so each posted retry measures the new size.
        textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
        textView?.text = text
        if (textView != null) {
            textView.post {
                if (textView.lineCount > 1) {
                    setPriceParamsShort(textView, textSize - 2, text)
                }
            }
        }
    }

    /**
     * Writes into the select area and shows it, hiding the promotion row. An empty value with no
     * button name shows the select placeholder.
     */
    fun setCardPriceText(
        value: String?,
        textSize: Int = defaultCount,
        btnName: String? = "",
        baseSize: Int = defaultCount,
        priceSizeDiff: Int = 3,
        tipSizeDiff: Int = 1
    ) {
        // btnName decides the layout. Without it, the value (or placeholder) is shown plainly at
        // textSize. With a name and no value, only the name is shown at 16sp.
        if (btnName.isNullOrEmpty()) {
            mTvCardPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            mTvCardPrice.text = if (TextUtils.isEmpty(value)) {
                context.getString(R.string.product_dc_product_select)
            } else {
                value
            }
        } else {
            if (TextUtils.isEmpty(value)) {
                mTvCardPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
                mTvCardPrice.text = btnName
            } else {
                // btnName is non-empty in this branch, so the offset is always -1dp. The name is
                // prefixed with a space after the formatted value.
                val center = if (TextUtils.isEmpty(btnName)) {
                    0
                } else {
                    -ExtendUtil.dip2px(context.applicationContext, 1F)
                }
                mTvCardPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
                mTvCardPrice.text = (ProductAnimHelper.buildPriceText(context,
                    value,
                    baseSize - priceSizeDiff,
                    baseSize,
                    baseSize - tipSizeDiff,
                    " $btnName", false, center))
            }
        }
        mLlSelect.visibility = View.VISIBLE
        bottomProView?.setCalcViewVisible(View.GONE)
    }

    /**
     * Styles the buttons from rightInfo first, then shows the given name in the select area at
     * 18sp with the tag and promotion row hidden.
     */
    fun setCardTextWithStyle(name: String?, rightInfo: RightInfo?) {
        setCardButtonStyle(rightInfo)
        mLlSelect.visibility = View.VISIBLE
        bottomProView?.setCalcViewVisible(View.GONE)
        mTvCardPrice.text = name
        mTvTagBoGo.visibility = View.GONE
        setCustomTextSize(mTvCardPrice)
    }

}
