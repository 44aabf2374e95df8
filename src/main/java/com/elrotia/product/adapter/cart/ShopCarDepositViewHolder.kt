/*
 * Binds one cart row whose item may carry a deposit switch. bind() fills the name, image,
 * customization label and prices, then applies visibility rules in a fixed order: coupon or sale
 * status first, then special price, quantity stepper and countdown, and the deposit block last.
 * Later steps override earlier ones. Taps reach onClick and the stepper listener and are forwarded
 * to the adapter's CartActionListener. The switch also hands the item to the change callback saved
 * in bind. State carried between calls is the bound item, its position, the running countdown
 * timer and a flag that lets the tip animation play once.
 */
package com.elrotia.product.adapter.cart

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.ui.view.CouponLabelView
import com.elrotia.library.ui.view.CustomLabelView
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.SwitchLanguageUtils
import com.elrotia.product.R
import com.elrotia.product.widget.NumberView

import app.product.upgradecombo.DepositCountDownTimer
import app.product.upgradecombo.DepositTipRunnable
import app.product.tracking.ProductAnimHelper
import app.product.tracking.ProductTracker
import app.util.MapBuilder

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.NumberFormat

/**
 * 专用于处理寄存的ViewHolder
 */
class ShopCarDepositViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

    /**
     * Each view is looked up once per holder and is nullable, so every use goes through ?. and a
     * layout that lacks a view simply skips that step.
     */
    private val rootView: RelativeLayout? = itemView.findViewById(R.id.root_view)
    val productImage: McdImage? = itemView.findViewById(R.id.mcd_image_product)
    private val shareBgImage: McdImage? = itemView.findViewById(R.id.iv_share_bg)
    private val deleteButton: ImageView? = itemView.findViewById(R.id.iv_product_delete)
    private val nameText: TextView? = itemView.findViewById(R.id.tv_product_name)
    private val customizeInfoText: TextView? = itemView.findViewById(R.id.tv_customize_info)

    // *****优惠券相关*****
    private val cardImage: McdImage? = itemView.findViewById(R.id.iv_card)
    /**
     * priceText shows realSubTotalPrice. titlePriceText shows the same value but ends up visible
     * only when the deposit switch is on. discountPriceText shows a struck-through reference
     * price.
     */
    private var priceText: TextView? = itemView.findViewById(R.id.tv_price)
    private var titlePriceText: TextView? = itemView.findViewById(R.id.tv_title_price)
    private var discountPriceText: TextView? = itemView.findViewById(R.id.tv_discount_price)
    private val numberView: NumberView? = itemView.findViewById(R.id.addwidget)
    private val couponCardLayout: FrameLayout? = itemView.findViewById(R.id.fl_coupon_card)
    private val couponLabel: CouponLabelView? = itemView.findViewById(R.id.ll_coupon)
    private val cardLabel: CustomLabelView? = itemView.findViewById(R.id.ll_card)
    private val timeLayout: View? = itemView.findViewById(R.id.ll_time)
    val timeText: TextView? = itemView.findViewById(R.id.tv_time)
    val depositSwitch: SwitchCompat? = itemView.findViewById(R.id.switch_deposit)
    private val ruleText: TextView? = itemView.findViewById(R.id.tv_rule)
    private val depositInfoView: LottieAnimationView? = itemView.findViewById(R.id.ll_deposit_info)

    /**
     * Set on every bind and read by onClick, numberListener and playTipAnimation, so clicks always
     * act on the most recently bound item.
     */
    private var productInfo: ProductDetailInfo? = null
    /**
     * Nullable, so clicks fall back to -1 without it, and the delete click returns without calling
     * back.
     */
    private var position: Int? = null
    private val mContext: Context = view.context
    var callback: ShopCarListAdapter.CartActionListener? = null
    /**
     * Countdown for the row. bind cancels the previous one before starting a new one, so a
     * recycled holder does not run two timers against the same row.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set when the tip animation ends or is cancelled and never cleared here, so the tip plays at
     * most once per holder, even after rebinding to another item.
     */
    private var animationFinished = false
    /**
     * lateinit: invoked by the switch click and by the unCheckProduct branch of bind. bind assigns
     * it first and attaches listeners last, so it is set before any click can reach it.
     */
    private lateinit var mChangeDepositItem: (info: ProductDetailInfo?) -> Unit
    /**
     * Read once at construction rather than per bind; only used to pick the switch track drawable.
     */
    private var isChinese: Boolean = true
    private var maxCount = 999

    init {
        isChinese = SwitchLanguageUtils.isChinese(mContext)
    }

    /**
     * Fills the row for item at position. exposureTask's duration is subtracted from
     * addonInvalidTime to get the countdown's remaining time. mDownTimeList receives the new
     * timer. unCheckProduct, matched by code and sequence, makes this row clear it through
     * changeCallback(null) and fade its image in through a delayed DepositTipRunnable.
     */
    fun bind(
        item: ProductDetailInfo,
        position: Int,
        exposureTask: ShopCarListAdapter.CountDownTask?,
        mDownTimeList: SparseArray<CountDownTimer>,
        callback: ShopCarListAdapter.CartActionListener?,
        changeCallback: (info: ProductDetailInfo?) -> Unit,
        unCheckProduct: ProductDetailInfo?
    ) {
        // Stored before any view work because onClick and numberListener read these fields later.
        this.mChangeDepositItem = changeCallback
        this.productInfo = item
        this.position = position

        this.callback = callback
        nameText?.text = item.name ?: ""
        productImage?.setImageUrl(item.image ?: "")

        // false means an empty label collapses to GONE rather than staying INVISIBLE.
        bindCustomizeInfo(customizeInfoText, item, false)
        // The coupon layout and labels are reset to hidden on each bind, so a recycled holder does
        // not keep the previous item's state.
        couponCardLayout?.visibility = View.GONE
        cardLabel?.visibility = View.GONE
        couponLabel?.visibility = View.GONE

        // Coupon items show realSubTotalPrice with subTotalPrice struck through. The rest of the
        // branch depends on isCouponEnable.
        item.coupon?.let { coupon ->
            setPrice(priceText, item.realSubTotalPrice, 12)
            setPrice(titlePriceText, item.realSubTotalPrice, 12)
            setStrikePrice(discountPriceText, item.subTotalPrice)
            // Any value other than isCouponEnable == 1, null included, dims the image and coupon
            // card to 0.3 alpha, greys the text and hides both prices. The stepper is enabled only
            // for cardType 3.
            if (item.isCouponEnable == null || item.isCouponEnable!! != 1) {
                cardImage?.visibility = View.GONE
                priceText?.visibility = View.INVISIBLE
                discountPriceText?.visibility = View.INVISIBLE
                numberView?.setNumberEnable(item.cardType != null && item.cardType == 3)
                productImage?.alpha = 0.3f
                cardImage?.alpha = 0.3f
                couponCardLayout?.alpha = 0.3f
                nameText?.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_black_20))
                customizeInfoText?.setBackgroundResource(R.drawable.product_bg_gray_corner_4dp_unable)
                customizeInfoText?.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_black_20))
            } else {
                cardImage?.visibility = View.VISIBLE
                priceText?.visibility = View.VISIBLE
                discountPriceText?.visibility = View.VISIBLE
                numberView?.setNumberEnable(item.cardType != null && item.cardType == 3)
                productImage?.alpha = 1f
                cardImage?.alpha = 1f
                couponCardLayout?.alpha = 1f
                nameText?.setTextColor(ContextCompat.getColor(mContext, R.color.lib_gray_222))
                customizeInfoText?.setBackgroundResource(R.drawable.product_bg_gray_corner_4dp)
                customizeInfoText?.setTextColor(ContextCompat.getColor(mContext, R.color.lib_gray_666666))
            }
            if (!coupon.cardId.isNullOrEmpty()) {
                cardImage?.visibility = View.GONE
            } else {
                cardImage?.visibility = View.GONE
                (couponCardLayout?.layoutParams as RelativeLayout.LayoutParams).let { params ->
                    params.topMargin = ExtendUtil.dip2px(mContext, if (customizeInfoText?.visibility == View.GONE) 5f else 10f)
                }
            }
            // When rightCardType is 3 and both icon and iconText are set, the coupon card gets a
            // 5dp top margin under a GONE customization label and 10dp otherwise.
            if (coupon.rightCardType != null && coupon.rightCardType!! == 3 && !TextUtils.isEmpty(coupon.icon) && !TextUtils.isEmpty(coupon.iconText)) {
                cardImage?.visibility = View.GONE
                (couponCardLayout?.layoutParams as RelativeLayout.LayoutParams).let { params ->
                    params.topMargin = ExtendUtil.dip2px(mContext, if (customizeInfoText?.visibility == View.GONE) 5f else 10f)
                }
            }
        } ?: run {
            // Without a coupon, saleStatus picks the look. 1 gives full opacity and an enabled
            // stepper. 2 dims the image to 0.3 and enables the stepper only for cardType 3. 3
            // gives full opacity and a disabled stepper. Any other value leaves the views as they
            // were.
            setPrice(priceText, item.realSubTotalPrice, 12)
            setPrice(titlePriceText, item.realSubTotalPrice, 12)
            when (item.saleStatus) {
                1 -> {
                    cardImage?.visibility = View.VISIBLE
                    priceText?.visibility = View.VISIBLE
                    numberView?.setNumberEnable(true)
                    productImage?.alpha = 1f
                    nameText?.setTextColor(ContextCompat.getColor(mContext, R.color.lib_gray_222))
                    customizeInfoText?.setBackgroundResource(R.drawable.product_bg_gray_corner_4dp)
                    customizeInfoText?.setTextColor(ContextCompat.getColor(mContext, R.color.lib_gray_666666))
                }

                2 -> {
                    cardImage?.visibility = View.GONE
                    priceText?.visibility = View.INVISIBLE
                    numberView?.setNumberEnable(item.cardType != null && item.cardType == 3)
                    productImage?.alpha = 0.3f
                    nameText?.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_black_20))
                    customizeInfoText?.setBackgroundResource(R.drawable.product_bg_gray_corner_4dp_unable)
                    customizeInfoText?.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_black_20))
                }

                3 -> {
                    cardImage?.visibility = View.GONE
                    priceText?.visibility = View.INVISIBLE
                    numberView?.setNumberEnable(false)
                    productImage?.alpha = 1f
                    nameText?.setTextColor(ContextCompat.getColor(mContext, R.color.lib_gray_222))
                    customizeInfoText?.setBackgroundResource(R.drawable.product_bg_gray_corner_4dp)
                    customizeInfoText?.setTextColor(ContextCompat.getColor(mContext, R.color.lib_gray_666666))
                    // Mutates the bound item itself, not just the view, so realPrice stays null
                    // for later binds of this item.
                    item.realPrice = null
                }
            }
            // Whichever status branch ran, no-coupon rows end with the struck price and card image
            // hidden; the special-price check below can show the struck price again.
            discountPriceText?.visibility = View.GONE
            cardImage?.visibility = View.GONE
            couponLabel?.visibility = View.GONE
        }

        // A positive subTotalSpPrice replaces the struck price with itself, coupon or not.
        // BigDecimal.compareTo returns exactly 1 for greater, so 0 or null leaves the earlier text
        // and visibility.
        if (item.subTotalSpPrice != null && item.subTotalSpPrice?.compareTo(BigDecimal(0)) == 1) {
            setStrikePrice(discountPriceText, item.subTotalSpPrice)
            discountPriceText?.visibility = View.VISIBLE
        }

        // Only items whose actions contain 2 get an enabled stepper showing their quantity, with
        // null shown as 0. position is handed to setData and comes back through numberListener.
        if (item.actions != null && item.actions!!.contains(2)) {
            numberView?.visibility = View.VISIBLE
            numberView?.setNeedChangeCount(false)
            numberView?.setNumberEnable(true)
            numberView?.setData(
                numberListener,
                position,
                item.quantity?.toLong() ?: 0L,
                0,
                0
            )
        } else {
            numberView?.visibility = View.INVISIBLE
        }

        // A positive addonInvalidTime starts a countdown. Example: addonInvalidTime 60000 with an
        // exposure duration of 15000 gives remainTime 45000, passed as both the second and third
        // arguments. With no exposureTask nothing is subtracted.
        if (item.addonInvalidTime > 0) {
            if (couponLabel?.visibility == View.GONE && cardLabel?.visibility == View.GONE) {
                couponCardLayout?.visibility = View.GONE
            }
            timeLayout?.visibility = View.VISIBLE

            // Stops the timer from the previous bind of this holder before it is replaced.
            countDownTimer?.cancel()
            val remainTime = item.addonInvalidTime - (exposureTask?.getDuration() ?: 0L)
            countDownTimer = DepositCountDownTimer(
                this,
                remainTime,
                remainTime,
                10,
            ).also {
                it.start()
            }
            // Keyed by the item view's hash code, so rebinding the same view replaces its entry in
            // the SparseArray instead of adding one.
            mDownTimeList.put(this@ShopCarDepositViewHolder.itemView.hashCode(), countDownTimer)
        } else {
            timeLayout?.visibility = View.GONE
        }

        // Runs last and sets the final visibility of the stepper, delete button, rule text, share
        // background and switch, overriding the stepper visibility chosen above. With no assn
        // there is no switch, the stepper shows and the tip stays hidden.
        if (productInfo?.assn == null) {
            playTipAnimation(true)
            numberView?.visibility = View.VISIBLE
            deleteButton?.visibility = View.GONE
            titlePriceText?.visibility = View.GONE
            ruleText?.visibility = View.GONE
            shareBgImage?.visibility = View.GONE
            depositSwitch?.visibility = View.GONE
        } else {
            numberView?.visibility = View.INVISIBLE
            depositSwitch?.visibility = View.VISIBLE
            // The track drawable follows the language read at construction.
            depositSwitch?.setTrackResource(
                if (isChinese) {
                    R.drawable.lib_bg_switch_deposit_track
                } else {
                    R.drawable.lib_bg_switch_deposit_track_en
                }
            )
            // A null isChecked counts as not deposited. Checked rows hide the normal price, struck
            // price and delete button, show titlePriceText, the rule text and the share image, and
            // keep the tip hidden.
            val isDeposit = productInfo?.assn?.isChecked ?: false
            depositSwitch?.isChecked = isDeposit
            if (isDeposit) {
                priceText?.visibility = View.INVISIBLE
                discountPriceText?.visibility = View.GONE
                deleteButton?.visibility = View.GONE
                titlePriceText?.visibility = View.VISIBLE
                ruleText?.visibility = View.VISIBLE
                ruleText?.text = if (productInfo != null && productInfo?.assn != null) {
                    productInfo?.assn?.useRule
                } else {
                    null
                }
                shareBgImage?.visibility = View.VISIBLE
                shareBgImage?.loadImageWithCallback(if (productInfo != null && productInfo?.assn != null) {
                    productInfo?.assn?.shareImage
                } else {
                    null
                }, null)
                playTipAnimation(true)
            } else {
                // Unchecked rows restore the price and delete button and may play the tip once.
                // The struck price stays hidden only when there is no coupon and subTotalSpPrice
                // is not above zero; a null subTotalSpPrice compares as not 1.
                playTipAnimation(false)
                ruleText?.visibility = View.GONE
                deleteButton?.visibility = View.VISIBLE
                priceText?.visibility = View.VISIBLE
                discountPriceText?.visibility =
                    if (item.coupon == null && item.subTotalSpPrice?.compareTo(BigDecimal(0)) != 1) View.GONE else View.VISIBLE
                shareBgImage?.visibility = View.GONE
                titlePriceText?.visibility = View.GONE
            }

            // On a code and sequence match, the pending item is cleared through the callback, the
            // image is hidden, and DepositTipRunnable is posted to run 400 ms later.
            if (productInfo?.code == (unCheckProduct?.code ?: "") && productInfo?.sequence == (unCheckProduct?.sequence ?: "")) {
                mChangeDepositItem(null)
                productImage?.alpha = 0f
                productImage?.postDelayed(DepositTipRunnable(this), 400)
            }
        }

        // Listeners are attached after all fields are set for this item; this holder handles all
        // four views in onClick.
        deleteButton?.setOnClickListener(this)
        ruleText?.setOnClickListener(this)
        depositSwitch?.setOnClickListener(this)
        rootView?.setOnClickListener(this)
    }

    /**
     * Fast repeat clicks are dropped before dispatching by view id.
     */
    override fun onClick(view: View?) {
        if (ExtendUtil.isFastDoubleClick()) return
        when (view?.id) {
            R.id.root_view -> {
                val info = productInfo
                // Tapping the row opens modification only when actions contain 3; a missing
                // position is sent as -1.
                if (info != null && info.actions != null && info.actions!!.contains(3)) {
                    callback?.onModifyProduct(info, position ?: -1)
                }
            }
            R.id.iv_product_delete -> {
                // Delete is skipped entirely if no position has been bound.
                val intPosition = position ?: return
                callback?.onDeleteProduct(view, intPosition, true)
            }
            R.id.tv_rule -> {
                // Sends the coupon's id, which is null when the item has no coupon.
                callback?.onDepositInfoClick(productInfo?.coupon?.id)
            }
            R.id.switch_deposit -> {
                // SwitchCompat toggles before calling the click listener, so isChecked is already
                // the new state: on sends 1, off sends 0. The item then goes to the change
                // callback and the click is tracked.
                val isChecked = depositSwitch?.isChecked ?: false
                callback?.onAddOrReduceDeposit(position ?: -1, if (isChecked) 1 else 0)
                mChangeDepositItem(productInfo)
                ProductTracker.trackMembershipRuleClick("购物车页", if (isChecked) "寄存" else "取消寄存")
            }
        }
    }

    /**
     * A property initialiser, so it is created at construction, before bind hands it to
     * numberView. Both buttons ignore fast repeats and forward parentId, or -1, with true for add
     * and false for subtract.
     */
    private val numberListener: NumberView.OnNumberClickListener = object : NumberView.OnNumberClickListener {
        override fun onAddClick(view: View?, parentId: Int?, type: Long?) {
            if (!ExtendUtil.isFastDoubleClick()) {
                callback?.onAddOrReduceProduct(view, parentId ?: -1, true)
            }
        }

        override fun onSubClick(view: View?, parentId: Int?, type: Long?) {
            if (!ExtendUtil.isFastDoubleClick()) {
                callback?.onAddOrReduceProduct(view, parentId ?: -1, false)
            }
        }
    }

    /**
     * isCheck true hides the tip outright. Otherwise it plays only if it has not finished before
     * and assn has a non-empty tipImage. A running animation is left alone, so rebinding neither
     * restarts it nor tracks another exposure. Listeners are cleared before one is added so calls
     * do not stack; end or cancel hides the view and sets animationFinished.
     */
    fun playTipAnimation(isCheck: Boolean) {
        if (isCheck || animationFinished || productInfo?.assn?.tipImage.isNullOrEmpty()) {
            depositInfoView?.visibility = View.GONE
        } else {
            depositInfoView?.visibility = View.VISIBLE
            if (depositInfoView?.isAnimating() == true) return
            depositInfoView?.removeAllAnimatorListeners()
            depositInfoView?.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator?) {
                    depositInfoView?.removeAllAnimatorListeners()
                    depositInfoView?.visibility = View.GONE
                    animationFinished = true
                }

                override fun onAnimationEnd(animation: Animator?) {
                    depositInfoView?.removeAllAnimatorListeners()
                    depositInfoView?.visibility = View.GONE
                    animationFinished = true
                }
            })
            depositInfoView?.playAnimation()
            // Tracked each time playback actually starts.
            ProductTracker.trackMembershipPopupExpose("购物车页", "提示弹窗", "存起来下次吃弹窗")
        }
    }

    /**
     * Builds the grey label under the name. Type 1 joins displayTexts with "/" and always shows
     * the arrow. Types 2 and 7 join combo product names with "+". Any other type returns without
     * touching the view, so it keeps its previous text and visibility.
     */
    fun bindCustomizeInfo(targetText: TextView?, productInfo: ProductDetailInfo?, inCouponCard: Boolean) {
        if (targetText == null || productInfo == null) {
            return
        }
        var customizeInfo = ""
        // The normal arrow is used only for saleStatus 1; every other status gets the disabled
        // one.
        val transparentArrowDrawableId =
            if (productInfo.saleStatus == 1) R.drawable.product_arrow_down_gray else R.drawable.product_arrow_down_gray_unable
        var hasCustomize = false
        when (productInfo.type) {
            1 -> { // 商品
                val builder = StringBuilder()
                // With no customization, only customizationMode 1 yields the not-customized
                // string. Otherwise the text stays empty and the label is hidden below.
                if (productInfo.customization == null) {
                    if (productInfo.customizationMode != null && productInfo.customizationMode == 1) {
                        customizeInfo =
                            mContext.getString(R.string.product_no_customized)
                    }
                } else {
                    productInfo.customization?.options?.forEach {
                        if (it != null && !TextUtils.isEmpty(it.displayText)) {
                            builder.append(it.displayText)
                            builder.append("/")
                        }
                    }
                    productInfo.customization?.items?.forEach {
                        // Items count only when values is non-null and displayText is non-empty.
                        if (it?.values != null && !TextUtils.isEmpty(it.displayText)) {
                            builder.append(it.displayText)
                            builder.append("/")
                        }
                    }
                    // Drops the trailing separator. Example: option "Large" and item "No ice"
                    // build "Large/No ice/" and show "Large/No ice". If nothing was appended, the
                    // not-customized string is used.
                    customizeInfo = if (builder.isNotEmpty()) {
                        builder.substring(0, builder.length - 1)
                    } else {
                        itemView.context.getString(R.string.product_no_customized)
                    }
                }
                // 单品始终显示箭头
                hasCustomize = true
            }
            2, 7 -> { // 套餐
                val builder = StringBuilder()
                // Null or empty comboProducts lists are skipped, and each named product adds its
                // name plus "+". Example: "Burger" and "Fries" give "Burger+Fries".
                productInfo.comboItems?.forEach {
                    if (it?.comboProducts != null) {
                        if (it.comboProducts != null && it.comboProducts!!.isEmpty()) return@forEach
                        it.comboProducts!!.forEach { product ->
                            if (product != null && !TextUtils.isEmpty(product.name)) {
                                builder.append(product.name)
                                builder.append("+")
                            }
                        }
                    }
                }
                if (builder.isNotEmpty()) {
                    customizeInfo = builder.substring(0, builder.length - 1)
                } else {
                    customizeInfo = builder.toString()
                }

                // The arrow shows when a combo item has isChoices 1, or when a fixed item has a
                // product with non-empty customization options or items. The outer loop stops at
                // the first hit.
                if (productInfo.comboItems != null) {
                    for (comboItem in productInfo.comboItems!!) {
                        if (comboItem == null) {
                            continue
                        }
                        if (comboItem.isChoices != null && comboItem.isChoices == 1) { // 可选
                            hasCustomize = true
                            break
                        } else { // 不可选
                            comboItem.comboProducts?.forEach { product ->
                                if (product != null) {
                                    if (product.customization != null
                                        && (!ExtendUtil.isListNull(product.customization?.options) || !ExtendUtil.isListNull(product.customization?.items))
                                    ) {
                                        hasCustomize = true
                                        return@forEach
                                    }
                                }
                            }
                            if (hasCustomize) {
                                break
                            }
                        }
                    }
                }
            }
            else -> return
        }
        // Empty text hides the label. INVISIBLE inside a coupon card keeps its space; GONE
        // elsewhere collapses it.
        if (TextUtils.isEmpty(customizeInfo)) {
            targetText.visibility = if (inCouponCard) View.INVISIBLE else View.GONE
        } else {
            // A coupon item whose realSubTotalPrice equals ZERO also hides the label, though its
            // text is still set. BigDecimal equality includes scale, so 0.00 does not match here.
            if (productInfo.coupon != null && BigDecimal.ZERO == productInfo.realSubTotalPrice) {
                targetText.visibility = if (inCouponCard) View.INVISIBLE else View.GONE
            } else {
                targetText.visibility = View.VISIBLE
            }
            targetText.text = customizeInfo
            // Only the end drawable is set; passing 0 clears an arrow left on a recycled view.
            targetText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                if (hasCustomize) transparentArrowDrawableId else 0,
                0
            )
        }
    }


    /**
     * A null view or price clears the text. Otherwise the price from MapBuilder.scale(100, price)
     * is formatted with at most two decimals and no trailing zeros (12.50 shows as 12.5), put into
     * the price string resource and struck through end to end.
     */
    fun setStrikePrice(priceText: TextView?, price: BigDecimal?) {
        if (priceText == null || price == null) {
            priceText?.text = ""
        } else {
            val nf: NumberFormat = DecimalFormat("#.##")
            val realPrice = MapBuilder.scale(100, price)
            val priceStr = mContext.getString(
                R.string.product_price_with_number,
                nf.format(realPrice)
            )
            val spannableString = SpannableStringBuilder(priceStr)
            spannableString.setSpan(
                StrikethroughSpan(),
                0,
                priceStr.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            priceText.text = spannableString
        }
    }

    /**
     * Same scaling and formatting as setStrikePrice, then ProductAnimHelper.buildPriceText styles
     * it with 12 as the fixed size argument and bigTextSize after it. Every call in this class
     * passes 12 for both.
     */
    fun setPrice(priceText: TextView?, price: BigDecimal?, bigTextSize: Int) {
        if (priceText == null || price == null) {
            priceText?.text = ""
        } else {
            val df: NumberFormat = DecimalFormat("#.##")
            priceText.text = ProductAnimHelper.buildPriceText(
                mContext,
                df.format(MapBuilder.scale(100, price)),
                12,
                bigTextSize,
                ""
            )
        }
    }
}
