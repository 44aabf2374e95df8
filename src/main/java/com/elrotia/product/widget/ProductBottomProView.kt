/*
 * Shows a product's price breakdown as rows: a first price, optional package-offer,
 * promotion-discount and combined-offer rows each with an operator sign, and a final price,
 * reading different fields depending on whether the product is an upgrade. setViewData picks the
 * amounts, which arrive in cents and are divided by 100 for display, hides the view when nothing
 * qualifies, fills and animates each row, then posts messages to the nested CalcHandler. That
 * handler shows or hides the view after a delay and picks a horizontal or vertical layout once
 * widths are measured. It also runs a highlight sequence in which a GIF, played once, hops from
 * row to row while each row turns red and bounces. bindGifViews must supply the GIF view and the
 * two line views before any of these steps can move them.
 */
package com.elrotia.product.widget

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import app.common.product.listener.FourthAnimListener
import app.common.product.listener.LastAnimListener
import app.common.product.listener.SecondAnimListener
import app.common.product.listener.ThirdAnimListener
import app.common.product.tracking.PriceTracking
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.elrotia.library.common.McdHandler
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil
import com.elrotia.library.utils.PriceLibUtils
import com.elrotia.library.utils.SwitchLanguageUtils
import com.elrotia.product.R
import com.elrotia.product.model.detail.ProductPriceOutput
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Price calculation view.
 */
class ProductBottomProView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Each view lookup is lazy, so findViewById runs on first access, after init has inflated the
     * layout; the public ones are also read by CalcHandler.
     */
    val mTvFirstPrice: TextView by lazy { findViewById<TextView>(R.id.tv_single_price) }
    private val mTvFirstPriceName: TextView by lazy { findViewById<TextView>(R.id.tv_single_name) }
    val mTvSecondPrice: TextView by lazy { findViewById<TextView>(R.id.tv_promotion_price) }
    private val mTvSecondPriceName: TextView by lazy { findViewById<TextView>(R.id.tv_promotion_name) }
    private val mTvSecondOperator: TextView by lazy { findViewById<TextView>(R.id.tv_sub_promotion) }
    val mTvThirdPrice: TextView by lazy { findViewById<TextView>(R.id.tv_discount_price) }
    private val mTvThirdPriceName: TextView by lazy { findViewById<TextView>(R.id.tv_discount_Name) }
    private val mTvThirdOperator: TextView by lazy { findViewById<TextView>(R.id.tv_sub_discount) }
    val mTvFourPrice: TextView by lazy { findViewById<TextView>(R.id.tv_ass_price) }
    private val mTvFourPriceName: TextView by lazy { findViewById<TextView>(R.id.tv_ass_Name) }
    private val mTvFourOperator: TextView by lazy { findViewById<TextView>(R.id.tv_add_ass) }
    val mTvLastPrice: TextView by lazy { findViewById<TextView>(R.id.tv_last_price) }
    private val mIvPriceEnd: ImageView by lazy { findViewById<ImageView>(R.id.iv_price_end) }

    val mLlPromotionLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_promotion_layout) }
    val mLlDiscountLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_discount_layout) }
    val mLlAssLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_ass_layout) }

    private val mLlSingleLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_single_layout) }
    val mLlLastLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_last_layout) }
    private val mVLeft: View by lazy { findViewById<View>(R.id.v_left) }

    private val mLlPromotionTxt: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_promotion_txt) }
    private val mLlDiscountTxt: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_discount_txt) }
    private val mLlAssTxt: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_ass_txt) }

    /**
     * calcLine, originLine and gifView stay null until bindGifViews supplies them; every use goes
     * through ?. or a LayoutParams type check, so before binding those steps do nothing.
     */
    private var calcLine: View? = null
    private var originLine: View? = null
    private var gifView: McdImage? = null
    /**
     * Created on first need by setCalcViewVisible or setViewData and kept afterwards; its message
     * codes are 1 start highlights, 2 next highlight, 3 hide GIF, 4 show, 5 hide, 6 upgrade
     * bounce.
     */
    private var handler: CalcHandler? = null
    /**
     * Set on each setViewData call that passes the hide checks; when true, scheduleLayout returns
     * early, so the vertical layout chosen for upgrades is not switched to horizontal.
     */
    private var upgradeMode = false

    /**
     * Assigned priceText.length only when scheduleLayout finds the narrow case.
     */
    private var textLength = 0
    /**
     * Rebuilt by each setViewData call; in Kotlin string concatenation a null amount appears as
     * the letters null, so absent amounts still count toward its length.
     */
    private var priceText = ""
    /**
     * Holds the mode last passed to startGif: -1 when all three offer rows are visible, 0 when
     * only promotion and discount are, 1 otherwise and for each later hop.
     */
    private var gifState = AtomicInteger(0)
    /**
     * Set to true once message 1 or 6 has run; setViewData checks it before posting either, and
     * being private it is never reset here, so after the first animation has run later data posts
     * no more.
     */
    private var gifFlag = AtomicBoolean(false)
    /**
     * Set when scheduleLayout finds the left spacer 20 px wide or less; nothing in this class
     * clears it.
     */
    private val narrowLayout = AtomicBoolean(false)

    /**
     * Inflates the price layout into this LinearLayout itself; every lazy lookup above depends on
     * this having run.
     */
    init {
        inflate(context, R.layout.product_bottom_price_view, this)
    }

    /**
     * Acts only when calcLine is bound and its params are RelativeLayout params; the dp value goes
     * through dip2px and the params are reassigned so the new height is applied.
     */
    private fun setCalcLineHeight(height: Float) { //height of the calc line
        val layoutParams = calcLine?.layoutParams
        if (layoutParams is RelativeLayout.LayoutParams) {
            layoutParams.height = ExtendUtil.dip2px(context, height)
            calcLine?.layoutParams = layoutParams
        }
    }

    /**
     * Same pattern as setCalcLineHeight for the origin line's top margin: 19 or 20 for horizontal,
     * 25 for vertical, and 0 when message 5 hides the view.
     */
    private fun setOriginLineHeight(top: Float) {
        val layoutParams = originLine?.layoutParams //top margin of the origin line
        if (layoutParams is RelativeLayout.LayoutParams) {
            layoutParams.topMargin = ExtendUtil.dip2px(context, top)
            originLine?.layoutParams = layoutParams
        }
    }

    /**
     * mLlSingleLayout's orientation serves as the marker for all four text groups, since this
     * method and setVerticalLayout switch them together; a call when already horizontal changes
     * nothing. The last-price row returns to wrap_content and each operator gets 3dp on the left
     * and none on the right.
     */
    private fun setHorizontalLayout() { //lay the texts out horizontally
        if (mLlSingleLayout.orientation != HORIZONTAL) {
            mLlPromotionTxt.orientation = HORIZONTAL
            mLlDiscountTxt.orientation = HORIZONTAL
            mLlSingleLayout.orientation = HORIZONTAL
            mLlAssTxt.orientation = HORIZONTAL
            val layoutParams = mLlLastLayout.layoutParams
            if (layoutParams is LinearLayout.LayoutParams) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                mLlLastLayout.layoutParams = layoutParams
            }

            val params = mTvSecondOperator.layoutParams
            if (params is LinearLayout.LayoutParams) {
                params.leftMargin = ExtendUtil.dip2px(context, 3f)
                params.rightMargin = ExtendUtil.dip2px(context, 0f)
                mTvSecondOperator.layoutParams = params
            }
            val params3 = mTvThirdOperator.layoutParams
            if (params3 is LinearLayout.LayoutParams) {
                params3.leftMargin = ExtendUtil.dip2px(context, 3f)
                params3.rightMargin = ExtendUtil.dip2px(context, 0f)
                mTvThirdOperator.layoutParams = params3
            }
            val params4 = mTvFourOperator.layoutParams
            if (params4 is LinearLayout.LayoutParams) {
                params4.leftMargin = ExtendUtil.dip2px(context, 3f)
                params4.rightMargin = ExtendUtil.dip2px(context, 0f)
                mTvFourOperator.layoutParams = params4
            }
            setOriginLineHeight(19f)
            setCalcLineHeight(20f)
        }
    }

    /**
     * Visibility is never changed here but posted: any pending show (4) or hide (5) is removed
     * first, so only the last request within the delay takes effect. setViewData calls this twice
     * with VISIBLE; the second call cancels the first message and restarts the 200 ms delay, so
     * message 4 runs once.
     */
    fun setCalcViewVisible(visible: Int) { //show or hide the calc view
        if (handler == null) {
            handler = CalcHandler(this)
        }
        if (visible == View.VISIBLE) {
            handler?.removeMessages(4)
            handler?.removeMessages(5)
            handler?.sendEmptyMessageDelayed(4, 200) //shown after 200 ms
        } else {
            handler?.removeMessages(4)
            handler?.removeMessages(5)
            handler?.sendEmptyMessageDelayed(5, 100) //hidden after 100 ms
        }
    }

    /**
     * Amounts arrive in cents. A null input hides the view at once and posts a hide. Upgrades read
     * ommCombo, omm, discount, combo and upgradePrice, treating missing ones as zero; other
     * products read singleBuyPrice, comboDiscount, pmtDiscount and associationPrice, and take the
     * last price from estimatePrice, price or originalPrice.
     */
    fun setViewData(productPriceOutput: ProductPriceOutput?) {
        if (productPriceOutput == null) {
            this.visibility = View.GONE
            setCalcViewVisible(View.GONE)
            return
        }

        // First-row amount: ommCombo for upgrades, singleBuyPrice otherwise; only the latter can
        // stay null.
        var ommCombo: BigDecimal?
        var omm: BigDecimal? //package offer
        var discount: BigDecimal? //promotion discount
        var combo: BigDecimal? //combined offer
        var upgradePrice: BigDecimal? = null //upgrade difference

        var needHide = false
        if (productPriceOutput.isUpgrade == true) { //upgrading: use the upgrade fields
            ommCombo = productPriceOutput.ommCombo ?: BigDecimal.ZERO
            omm = productPriceOutput.omm ?: BigDecimal.ZERO
            discount = productPriceOutput.discount ?: BigDecimal.ZERO
            combo = productPriceOutput.combo ?: BigDecimal.ZERO
            upgradePrice = productPriceOutput.upgradePrice ?: BigDecimal.ZERO

            // Upgrade rows show only when ommCombo, omm, combo and upgradePrice are all above
            // zero; discount only has to be non-negative. Example: discount 0 with the others
            // positive keeps the view, and the discount row is then hidden further down.
            if (ommCombo.compareTo(BigDecimal.ZERO) > 0 && omm.compareTo(BigDecimal.ZERO) > 0
                    && discount.compareTo(BigDecimal.ZERO) >= 0 && combo.compareTo(BigDecimal.ZERO) > 0
                    && upgradePrice.compareTo(BigDecimal.ZERO) > 0) {
                needHide = false
            } else {
                needHide = true
            }
        } else { //not upgrading
            ommCombo = productPriceOutput.singleBuyPrice
            omm = productPriceOutput.comboDiscount ?: BigDecimal.ZERO
            discount = productPriceOutput.pmtDiscount ?: BigDecimal.ZERO
            combo = productPriceOutput.associationPrice ?: BigDecimal.ZERO
            //hidden when there is no offer at all
            if (omm.compareTo(BigDecimal.ZERO) > 0 || discount.compareTo(BigDecimal.ZERO) > 0 || combo.compareTo(BigDecimal.ZERO) > 0) {
                // Example: comboDiscount 500 with pmtDiscount and associationPrice null passes, as
                // one positive amount is enough; singleBuyPrice is not checked here and may be
                // null.
                needHide = false
            } else {
                needHide = true
            }
        }

        if (needHide) {
            this.visibility = View.GONE
            setCalcViewVisible(View.GONE)
            return
        }

        // For non-upgrades the last price falls back from estimatePrice to price, then to
        // originalPrice only when that is above zero; a negative result hides the view, while null
        // is let through and later shows as the equals form of zero.
        if (productPriceOutput.isUpgrade != true) {
            upgradeMode = false
            val originalPrice = productPriceOutput.originalPrice ?: BigDecimal.ZERO
            upgradePrice = productPriceOutput.estimatePrice ?: productPriceOutput.price
            if (upgradePrice == null && originalPrice > BigDecimal.ZERO)
                upgradePrice = productPriceOutput.originalPrice
            if ((upgradePrice ?: BigDecimal.ZERO) < BigDecimal.ZERO) {
                this.visibility = View.GONE
                setCalcViewVisible(View.GONE)
                return
            }
        } else {
            // Upgrades always use the vertical layout, set before anything is shown.
            upgradeMode = true
            setVerticalLayout()
        }

        // Posts the show message; the same call at the end of this method restarts its 200 ms
        // delay.
        setCalcViewVisible(View.VISIBLE)
        this.visibility = View.VISIBLE

        // The first price, in display units, is stored as a tag on its TextView and handed to
        // PriceTracking with two callbacks marked 0 and 1; the name falls back to the
        // single-purchase string when ommComboText is null or empty.
        if (null != ommCombo) {
            val price = ommCombo?.divide(BigDecimal(100)) ?: BigDecimal.ZERO
            mTvFirstPrice.setTag(R.id.product_clock_price_end, price)
            PriceTracking.animateTo(
                    price,
                    mTvFirstPrice,
                    FirstPriceCallback(0, this),
                    FirstPriceCallback(1, this)
            )
            mTvFirstPriceName.text = if (productPriceOutput.ommComboText?.isNotEmpty() == true) productPriceOutput.ommComboText
                                    else context.getString(R.string.product_single_purchase)
        } else {
            // Reached only when singleBuyPrice is null; buildPriceText then formats zero and the
            // first name text keeps its earlier value.
            mTvFirstPrice.text = buildPriceText(ommCombo, "")
        }

        // Example: omm 1050 cents is passed on as 10.5 after dividing by 100, with a minus sign
        // for normal products and a plus sign for upgrades.
        val showOm = omm?.let { it.compareTo(BigDecimal.ZERO) > 0 } ?: false
        if (!showOm) { //package offer
            mLlPromotionLayout.visibility = View.GONE
        } else {
            mLlPromotionLayout.visibility = View.VISIBLE
            val tvPrice = omm.divide(BigDecimal(100)) ?: BigDecimal.ZERO
            mTvSecondPrice.setTag(R.id.product_clock_price_end, tvPrice)
            val decimal = omm.divide(BigDecimal(100)) ?: BigDecimal.ZERO

            PriceTracking.animateTo(decimal, mTvSecondPrice, SecondPriceCallback(0, this), SecondPriceCallback(1, this))
            mTvSecondOperator.text =  if (productPriceOutput.isUpgrade == true) "+" else "-"
            mTvSecondPriceName.text = if (productPriceOutput.ommText?.isNotEmpty() == true) productPriceOutput.ommText
                                     else context.getString(R.string.product_package_offer)
        }
        //promotion discount
        if (discount?.let { it.compareTo(BigDecimal.ZERO) > 0 } == true) {

            // Shown only for an amount above zero; the name prefers discountText, then
            // pmtDiscountName, then a string resource. The operator's text is not set in this
            // method, so it keeps what it already holds.
            val tvPrice = discount?.divide(BigDecimal(100)) ?: BigDecimal.ZERO
            mTvThirdPrice.setTag(R.id.product_clock_price_end, tvPrice)
            PriceTracking.animateTo(tvPrice, mTvThirdPrice,
                ThirdPriceCallback(0, this),
                ThirdPriceCallback(1, this))
            mLlDiscountLayout.visibility = View.VISIBLE
            mTvThirdPriceName.text = if (productPriceOutput.discountText?.isNotEmpty() == true) productPriceOutput.discountText
                                    else if (productPriceOutput.pmtDiscountName?.isNotEmpty() == true) productPriceOutput.pmtDiscountName
                                    else context.getString(R.string.product_promotion_name)
        } else {
            mLlDiscountLayout.visibility = View.GONE
        }

        // The signs here are the reverse of the package-offer row: minus for upgrades, plus
        // otherwise. Unlike the other rows, no end-price tag is set on this TextView.
        val assOffer = (combo?.compareTo(BigDecimal.ZERO) ?: 0) > 0
        if (assOffer) { //combined offer
            val decimal = combo?.divide(BigDecimal(100)) ?: BigDecimal.ZERO
            PriceTracking.animateTo(decimal, mTvFourPrice, FourPriceCallback(0, this), FourPriceCallback(1, this))
            mLlAssLayout.visibility = View.VISIBLE
            mTvFourOperator.text = if (productPriceOutput.isUpgrade == true) "-" else "+"
            mTvFourPriceName.text = if (productPriceOutput.comboText?.isNotEmpty() == true) productPriceOutput.comboText
                                   else context.getString(R.string.product_coupon_deposit)
        } else {
            mLlAssLayout.visibility = View.GONE
        }

        // Example: a non-upgrade with estimatePrice null and price 2590 passes 2590, which
        // setLastPrice turns into 25.9.
        setLastPrice(upgradePrice)
        //text whose length is kept for the narrow-layout fallback
        priceText = mTvThirdPriceName.text.toString() +
                discount?.divide(BigDecimal(100))?.stripTrailingZeros()?.toPlainString() +
                omm?.divide(BigDecimal(100))?.stripTrailingZeros()?.toPlainString() +
                upgradePrice?.divide(BigDecimal(100))?.stripTrailingZeros()?.toPlainString() +
                ommCombo?.divide(BigDecimal(100))?.stripTrailingZeros()?.toPlainString()
        if (mLlAssLayout.visibility == View.VISIBLE) {
            // Only a visible combined-offer row adds its amount, its name and three spaces to the
            // length measure.
            priceText += combo?.divide(BigDecimal(100))?.stripTrailingZeros()?.toPlainString() +
                    mTvFourPriceName.text.toString() + "   "
        }
        // The end image depends on upgrade status, then on pmtType 3 for non-upgrades, each with a
        // Chinese or non-Chinese variant chosen through SwitchLanguageUtils.
        val lang = SwitchLanguageUtils.isChinese(context)
        val endIcon = if (productPriceOutput.isUpgrade == true) {
            if (lang) R.drawable.product_upgrade_diff_price
            else R.drawable.product_upgrade_diff_price_en
        } else {
            if (productPriceOutput.pmtType == 3) {
                if (lang) R.drawable.product_om_price
                else R.drawable.product_om_price_en
            } else {
                if (lang) R.drawable.product_handle_price
                else R.drawable.product_handle_price_en
            }
        }
        mIvPriceEnd.setImageResource(endIcon)

        //start the animation unless it has already run
        if (!gifFlag.get()) {
            if (null == handler) {
                handler = CalcHandler(this)
            }
            // Upgrades post message 6, which bounces the last-price row; others post message 1,
            // which starts the GIF and row highlights. removeMessages first keeps at most one
            // message of that code pending.
            if (productPriceOutput.isUpgrade == true) {
                handler?.removeMessages(6)
                handler?.sendEmptyMessageDelayed(6, 200)
            } else {
                handler?.removeMessages(1)
                handler?.sendEmptyMessageDelayed(1, 200)
            }
        }
        setCalcViewVisible(View.VISIBLE)
    }

    /**
     * mode is only recorded in gifState. Glide loads the product_fire_bg GIF into gifView with the
     * application context and a loop count of 1, so it plays once. Both listener methods return
     * false, so Glide still delivers the result or failure to the target as usual. With no bound
     * gifView nothing loads and no message 2 follows.
     */
    fun startGif(mode: Int) {
        gifState.set(mode)
        gifView?.let {
            Glide.with(context.applicationContext)
                .asGif()
                .load(R.drawable.product_fire_bg)
                .listener(object : RequestListener<GifDrawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>,
                                              isFirst: Boolean): Boolean {
                        return false
                    }

                    override fun onResourceReady(resource: GifDrawable, model: Any, target: Target<GifDrawable>,
                                                 dataSource: DataSource, isFirst: Boolean): Boolean {
                        resource.apply {
                            setLoopCount(1)
                            registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                                override fun onAnimationEnd(drawable: Drawable) {
                                    super.onAnimationEnd(drawable)
                                    // Each finished play drives the next step of the chain, since
                                    // message 2 either replays the GIF through startGif on the
                                    // next row or hides it.
                                    handler?.sendEmptyMessageDelayed(2, 600)
                                }

                                override fun onAnimationStart(drawable: Drawable) {
                                    super.onAnimationStart(drawable)
                                }
                            })
                        }
                        return false
                    }
                })
                .into(it)
        }
    }

    /**
     * Stores the GIF view and the two line views owned outside this class; it must run before the
     * show, hide and highlight messages for those views to be moved or resized.
     */
    fun bindGifViews(gifView: McdImage, calcLineView: View?, originLineView: View?) {
        this.calcLine = calcLineView
        this.gifView = gifView
        originLine = originLineView
    }

    /**
     * Turns the discount row's name, price and operator to the lib_red_DB0007 color, sets the bold
     * font on name and price, and bounces the row: translationY runs through -20dp, -30dp, -20dp
     * and 0 over 600 ms, so the row starts raised and settles back in place. ThirdAnimListener is
     * attached with this view.
     */
    private fun highlightThird(layout: LinearLayout) {
        mTvThirdPriceName.setTextColor(ContextCompat.getColor(context, R.color.lib_red_DB0007))
        mTvThirdPriceName.typeface = FontUtil.getSpeedeeBold(context.applicationContext)
        mTvThirdPrice.setTextColor(ContextCompat.getColor(context, R.color.lib_red_DB0007))
        mTvThirdPrice.typeface = FontUtil.getSpeedeeBold(context.applicationContext) //red price text in the bold font
        mTvThirdOperator.setTextColor(ContextCompat.getColor(context, R.color.lib_red_DB0007))
        val animator = ObjectAnimator.ofFloat(
                layout,
                "translationY", //vertical bounce
                0f - ExtendUtil.dip2px(context, 20F),
                -ExtendUtil.dip2px(context, 30F).toFloat(),
                -ExtendUtil.dip2px(context, 20F).toFloat(),
                0f
        )
        animator.duration = 600
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addListener(ThirdAnimListener(this))
        animator.start()
    }

    /**
     * Same treatment for the package-offer row, with SecondAnimListener attached.
     */
    private fun highlightSecond(layout: LinearLayout) {
        mTvSecondPriceName.setTextColor(ContextCompat.getColor(context, R.color.lib_red_DB0007))
        mTvSecondPriceName.typeface = FontUtil.getSpeedeeBold(context.applicationContext)
        mTvSecondPrice.setTextColor(ContextCompat.getColor(context, R.color.lib_red_DB0007))
        mTvSecondPrice.typeface = FontUtil.getSpeedeeBold(context.applicationContext)
        mTvSecondOperator.setTextColor(ContextCompat.getColor(context, R.color.lib_red_DB0007))
        val animator = ObjectAnimator.ofFloat(layout, "translationY",
                0f - ExtendUtil.dip2px(context, 20F),
                -ExtendUtil.dip2px(context, 30F).toFloat(),
                -ExtendUtil.dip2px(context, 20F).toFloat(),
                0f
        )
        animator.duration = 600
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addListener(SecondAnimListener(this))
        animator.start()
    }

    /**
     * Location of the view in its window.
     */
    fun getWindowLocation(view: View): IntArray {
        // Index 0 holds x and index 1 holds y in window pixels; the handler uses only x to place
        // the GIF.
        return IntArray(2).also { view.getLocationInWindow(it) }
    }

    /**
     * Waits 300 ms on mVLeft so its width has been measured. At 20 px or narrower the texts go
     * vertical and priceText's length is saved; otherwise all three offer rows visible also means
     * vertical, and fewer means horizontal. Upgrade mode returns early, as its layout is already
     * vertical.
     */
    fun scheduleLayout() { //compact or wrapped text layout, depending on the available width
        if (upgradeMode) return
        mVLeft.postDelayed({
            if (mVLeft.measuredWidth <= 20) {
                setVerticalLayout()
                textLength = priceText.length
                narrowLayout.set(true)
            } else {
                if (mLlAssLayout.visibility == View.VISIBLE &&
                        mLlPromotionLayout.visibility == View.VISIBLE
                        && mLlDiscountLayout.visibility == View.VISIBLE) {
                    setVerticalLayout()
                } else {
                    setHorizontalLayout()
                }
            }
            when {
                // Runs after either layout call and overrides the origin-line margin that call
                // set: 19dp when vertical, 20dp when horizontal. The second branch is reached only
                // for HORIZONTAL, the one other orientation value.
                mLlSingleLayout.orientation != HORIZONTAL -> {
                    setOriginLineHeight(19f)
                }
                mLlSingleLayout.orientation != VERTICAL -> {
                    setOriginLineHeight(20f)
                }
            }
        }, 300)
    }

    /**
     * Same treatment for the combined-offer row, with FourthAnimListener attached.
     */
    private fun highlightFour(layout: LinearLayout) {
        mTvFourPriceName.setTextColor(ContextCompat.getColor(context, R.color.lib_red_DB0007))
        mTvFourPriceName.typeface = FontUtil.getSpeedeeBold(context.applicationContext)
        mTvFourPrice.setTextColor(ContextCompat.getColor(context, R.color.lib_red_DB0007))
        mTvFourPrice.typeface = FontUtil.getSpeedeeBold(context.applicationContext)
        mTvFourOperator.setTextColor(ContextCompat.getColor(context, R.color.lib_red_DB0007))
        val animator = ObjectAnimator.ofFloat(layout, "translationY",
                0f - ExtendUtil.dip2px(context, 20F),
                -ExtendUtil.dip2px(context, 30F).toFloat(),
                -ExtendUtil.dip2px(context, 20F).toFloat(),
                0f
        )
        animator.duration = 600
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addListener(FourthAnimListener(this))
        animator.start()
    }

    /**
     * Takes a price already in display units; for example 10.50 becomes the string 10.5 before
     * formatting, with no prefix.
     */
    fun buildPriceSpan(price: BigDecimal): SpannableStringBuilder {
        return PriceLibUtils.getPriceForShow(
                context,
                price.stripTrailingZeros().toPlainString(),
                12,
                12,
                10,
                null,
                false,
                false
        )
    }

    /**
     * Formats a price given in cents for display.
     */
    fun buildPriceText(price: BigDecimal?, prefix: String?): SpannableStringBuilder {
        // Example: 1050 cents moves to 10.50, setScale(2) keeps it, and stripTrailingZeros with
        // toPlainString gives 10.5; 1000 gives 10 rather than 1E+1. setScale without a rounding
        // mode throws ArithmeticException when the input carries fractions of a cent, such as
        // 1050.5.
        val priceInCent = price?.movePointLeft(2) ?: BigDecimal.ZERO
        val setScale = priceInCent.setScale(2)
        return PriceLibUtils.getPriceForShow(
                context,
                setScale.stripTrailingZeros().toPlainString(),
                12,
                12,
                10,
                prefix,
                false,
                false
        )
    }

    /**
     * A non-null value in cents is divided by 100 and animated through PriceTracking; null shows
     * the equals form of zero instead.
     */
    fun setLastPrice(lastPrice: BigDecimal?) {
        if (null != lastPrice) {
            val price = lastPrice.divide(BigDecimal(100)) ?: BigDecimal.ZERO
            PriceTracking.animateTo(
                    price,
                    mTvLastPrice,
                    LastPriceCallback(0, this),
                    LastPriceCallback(1, this)
            )
        } else {
            mTvLastPrice.setText(buildEqualPriceText(lastPrice, ""))
        }
    }

    fun setVerticalLayout() { //lay the texts out vertically
        if (mLlSingleLayout.orientation != LinearLayout.VERTICAL) {
            mLlPromotionTxt.orientation = VERTICAL
            mLlDiscountTxt.orientation = VERTICAL
            mLlSingleLayout.orientation = VERTICAL
            mLlAssTxt.orientation = VERTICAL

            val layoutParams = mLlLastLayout.layoutParams
            if (layoutParams is LinearLayout.LayoutParams) {
                layoutParams.height = ExtendUtil.dip2px(context, 23f)
                mLlLastLayout.layoutParams = layoutParams
            }

            val params = mTvSecondOperator.layoutParams
            if (params is LinearLayout.LayoutParams) {
                params.leftMargin = ExtendUtil.dip2px(context, 7f)
                params.rightMargin = ExtendUtil.dip2px(context, 6f)
                mTvSecondOperator.layoutParams = params
            }

            val params3 = mTvThirdOperator.layoutParams
            if (params3 is LinearLayout.LayoutParams) {
                params3.leftMargin = ExtendUtil.dip2px(context, 7f)
                params3.rightMargin = ExtendUtil.dip2px(context, 6f)
                mTvThirdOperator.layoutParams = params3
            }

            val params4 = mTvFourOperator.layoutParams
            if (params4 is LinearLayout.LayoutParams) {
                params4.leftMargin = ExtendUtil.dip2px(context, 7f)
                params4.rightMargin = ExtendUtil.dip2px(context, 6f)
                mTvFourOperator.layoutParams = params4
            }

            setOriginLineHeight(25f)
            setCalcLineHeight(38f)
        }
    }

    /**
     * Same conversion as buildPriceText, then an equals sign and a space go in front; the color
     * span covers index 0 to 1, so only the equals sign is recolored.
     */
    fun buildEqualPriceText(price: BigDecimal?, prefix: String?): SpannableStringBuilder {
        val priceInCent = price?.movePointLeft(2) ?: BigDecimal.ZERO
        val setScale = priceInCent.setScale(2)
        val textStr = PriceLibUtils.getPriceForShow(context, setScale.stripTrailingZeros().toPlainString(), 12, 12, 10, prefix,
                false, false)
        // prefix with "= "
        textStr.insert(0, "= ")
        textStr.setSpan(ForegroundColorSpan(Color.parseColor("#222222")), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return textStr
    }

    @SuppressLint("MissingPermission")
    fun refresh() {}

    /**
     * Receives every delayed step of this view. The reference given to handle is cast back to
     * ProductBottomProView, and each branch checks it for null. targets holds the visible offer
     * rows of the current highlight run, in row order.
     */
    class CalcHandler(v: ProductBottomProView?) : McdHandler(v) {

        private var targets: ArrayList<AnimTarget> = arrayListOf()

        override fun handle(reference: Any?, msg: Message?) {
            val view = reference as ProductBottomProView?
            when (msg?.what) {
                //start the highlight sequence with the first visible item
                1 -> {
                    // Message 1 places the GIF 40dp left of the first price name in window x and
                    // picks the startGif mode from which rows are visible. It records the visible
                    // rows as targets and highlights the first visible one, tagging its layout
                    // true so message 2 skips it.
                    val tvLoc: IntArray? = view?.getWindowLocation(view.mTvFirstPriceName)
                    view?.gifView?.visibility = View.VISIBLE

                    if (null != view && null != tvLoc) {
                        val layoutParams = view.gifView?.layoutParams
                        if (layoutParams is RelativeLayout.LayoutParams) {
                            layoutParams.leftMargin = (tvLoc[0] - ExtendUtil.dip2px(view.context.applicationContext, 40F))
                            view.gifView?.layoutParams = layoutParams
                        }
                    }

                    targets.clear()

                    // Example: promotion and discount visible, combined hidden: startGif(0),
                    // targets hold types 1 and 2, and the promotion row is highlighted first.
                    if (null != view?.mLlPromotionLayout && view.mLlPromotionLayout.visibility == View.VISIBLE && view.mLlDiscountLayout.visibility == View.VISIBLE && view.mLlAssLayout.visibility == View.VISIBLE) {
                        view.startGif(-1)
                    } else if (null != view?.mLlPromotionLayout && view.mLlPromotionLayout.visibility == View.VISIBLE && view.mLlDiscountLayout.visibility == View.VISIBLE) {
                        view.startGif(0)
                    } else {
                        view?.startGif(1)
                    }
                    addTarget(view?.mLlPromotionLayout, view?.mTvSecondPriceName, targets, 1)
                    addTarget(view?.mLlDiscountLayout, view?.mTvThirdPriceName, targets, 2)
                    addTarget(view?.mLlAssLayout, view?.mTvFourPriceName, targets, 3)

                    if (null != view?.mLlPromotionLayout && view.mLlPromotionLayout.visibility == View.VISIBLE) {
                        view.mLlPromotionLayout.tag = true
                        view.highlightSecond(view.mLlPromotionLayout)
                    } else if (null != view?.mLlDiscountLayout && view.mLlDiscountLayout.visibility == View.VISIBLE) {
                        view.mLlDiscountLayout.tag = true
                        view.highlightThird(view.mLlDiscountLayout)
                    } else if (null != view?.mLlAssLayout && view.mLlAssLayout.visibility == View.VISIBLE) {
                        view.mLlAssLayout.tag = true
                        view.highlightFour(view.mLlAssLayout)
                    }
                    view?.gifFlag?.set(true)
                }
                //move the gif on to the next item not yet highlighted
                2 -> {
                    // Message 2 looks in targets for the first visible row whose tag is not true,
                    // skipping index 0, and moves the GIF 40dp left of the name of the row before
                    // it. That row is tagged, the GIF replayed and the row highlighted by type;
                    // type 1 never is here, as it can only sit at index 0. Example with all three
                    // rows: the first GIF end moves to discount, the second to combined, the third
                    // finds nothing.
                    var find = false
                    for ((index, target) in targets.withIndex()) {
                        if (target.view?.visibility == View.VISIBLE && target.view?.tag != true) {
                            val prevIndex = index - 1
                            if (prevIndex < 0) continue
                            val currentTargetStart: TextView? = targets[prevIndex].textView
                            if (currentTargetStart != null) {
                                val loc: IntArray? = view?.getWindowLocation(currentTargetStart)
                                if (null != view && null != loc) {
                                    val layoutParams = if (view.gifView != null) view.gifView?.layoutParams else null
                                    if (layoutParams is RelativeLayout.LayoutParams) {
                                        layoutParams.leftMargin = (loc[0] - ExtendUtil.dip2px(view.context.applicationContext, 40F))
                                        view.gifView?.layoutParams = layoutParams
                                    }
                                    // Tags stay true afterwards; nothing in this class resets
                                    // them.
                                    target.view?.tag = true
                                    find = true
                                    view.startGif(1)
                                    if (target.getType() == 2) view.highlightThird(view.mLlDiscountLayout) else if (target.getType() == 3) view.highlightFour(view.mLlAssLayout)
                                    break
                                }
                            }
                        }
                    }
                    // With no row left, the GIF is hidden right away through message 3.
                    if (!find) {
                        sendEmptyMessage(3)
                    }
                }
                //hide the gif
                3 -> {
                    view?.gifView?.visibility = View.GONE
                }
                //show the view
                4 -> {
                    // Message 4 shows the view and the calc line, then schedules the layout
                    // choice, which waits a further 300 ms.
                    view?.visibility = View.VISIBLE
                    view?.calcLine?.visibility = View.VISIBLE
                    view?.visibility = View.VISIBLE
                    view?.scheduleLayout()
                }
                //hide the view
                5 -> {
                    // Message 5 hides both and sets the origin line's top margin to 0dp.
                    view?.visibility = View.GONE
                    view?.calcLine?.visibility = View.GONE
                    view?.visibility = View.GONE
                    view?.setOriginLineHeight(0f)
                }
                //upgrade animation
                6 -> {
                    // Message 6 bounces the last-price row with the same keyframes and duration as
                    // the row highlights and attaches LastAnimListener; gifFlag is then set so
                    // setViewData posts neither animation message again.
                    if (view != null) {
                        val animator = ObjectAnimator.ofFloat(view.mLlLastLayout,
                            "translationY",
                            0f - ExtendUtil.dip2px(view.context, 20F),
                            -ExtendUtil.dip2px(view.context, 30F).toFloat(),
                            -ExtendUtil.dip2px(view.context, 20F).toFloat(),
                            0f
                        )
                        animator.duration = 600
                        animator.interpolator = AccelerateDecelerateInterpolator()
                        animator.addListener(LastAnimListener(view))
                        animator.start()
                    }
                    view?.gifFlag?.set(true)
                }
            }
        }

        /**
         * Adds a row only when its layout exists and is visible, so list indices follow the
         * visible rows, not the row types.
         */
        fun addTarget(view: View?, tv: TextView?, targets: ArrayList<AnimTarget>, type: Int) {
            if (null != view && view.visibility == View.VISIBLE) {
                targets.add(AnimTarget().apply {
                    this.view = view
                    textView = tv
                    this.type = type
                })
            }
        }
    }


    /**
     * One row of a highlight run: its layout, its name TextView, and type 1, 2 or 3 for package
     * offer, discount and combined offer.
     */
    class AnimTarget {
        @JvmField
        var view: View? = null
        @JvmField
        var textView: TextView? = null
        @JvmField
        var type = 0

        fun getType(): Int {
            return type
        }
    }
}
