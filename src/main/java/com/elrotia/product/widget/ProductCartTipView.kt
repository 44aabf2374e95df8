/*
 * Shows a cart tip bubble that updates itself from CartTipEvent messages on the main thread. Each
 * event picks one of three layouts: a coupon collect card, a short coupon text with an end icon,
 * or a caller-built span. The bubble then slides and fades in, either at once or after a delay
 * with a small wobble. The two animator fields are shared state: show() steps aside while the
 * wobble runs, and each one clears its own field when it stops. Clicks on the coupon layouts
 * record a tracking event and post a CouponEvent.
 */
package com.elrotia.product.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.event.index.ProductEventIndex
import app.product.tracking.ProductTracker
import app.ui.SpacedImageSpan
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.event.CouponEvent
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.model.cart.CartTipEvent
import com.elrotia.product.model.detail.CouponLoyat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProductCartTipView : ConstraintLayout {

    private lateinit var couponOneCl: ConstraintLayout
    private lateinit var couponTwoCl: ConstraintLayout
    private lateinit var couponThreeCl: ConstraintLayout

    /**
     * 购物车气泡-纯文案优惠券文案
     */
    private lateinit var couponTipTv: TextView
    /**
     * 购物车气泡-收集券的优惠券数量文案
     */
    private lateinit var couponCountTv: TextView
    /**
     * 购物车气泡-收集券的优惠券提示文案
     */
    private lateinit var couponMsgTv: TextView
    /**
     * 购物车气泡-收集券的优惠券按钮文案
     */
    private lateinit var couponBtnTv: TextView

    private lateinit var tagOneImg: ImageView
    private lateinit var tagTwoImg: ImageView

    private lateinit var textView: TextView
    private lateinit var bgTextView: TextView
    private lateinit var rightStarsIv: ImageView

    /**
     * Non-null from the moment the wobble animation is built in showWithDelay until it stops;
     * show() checks it so it does not cut that animation short.
     */
    private var rotateAnimator: ViewAnimator? = null
    private var slideAnimator: ViewAnimator? = null

    /**
     * Built once in initView and added again on each setData call, because the listener removes
     * itself after running once.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * All three constructors run initView, so the layout, view lookups, layout listener and bus
     * registration are ready before any event arrives.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * 初始化视图并注册事件
     */
    fun initView() {
        View.inflate(context, R.layout.product_view_car_tip, this)
        couponOneCl = findViewById(R.id.cl_content_one)
        couponTwoCl = findViewById(R.id.cl_content_two)
        couponThreeCl = findViewById(R.id.cl_content_three)

        couponTipTv = findViewById(R.id.cart_tip_coupon_text)
        couponCountTv = findViewById(R.id.tv_count)
        couponMsgTv = findViewById(R.id.tv_msg)
        couponBtnTv = findViewById(R.id.tv_btn)

        tagOneImg = findViewById(R.id.img_one)
        tagTwoImg = findViewById(R.id.img_two)

        findViewById<View>(R.id.root_layout)
        textView = findViewById(R.id.cart_tip_text)
        bgTextView = findViewById(R.id.cart_tip_text_round)
        rightStarsIv = findViewById(R.id.image_stars_right)
        // Runs after bgTextView has been laid out, because lineCount is only known then. It sets
        // the text gravity and the star icon's bottom padding from the line count: 1 line centers
        // the text and uses 14dp, 2 lines use 20dp, 3 lines use 22dp. Any other count leaves the
        // earlier values.
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            var iconPadding: Int
            when (bgTextView.lineCount) {
                2 -> {
                    bgTextView.gravity = Gravity.CENTER_VERTICAL
                    iconPadding = ExtendUtil.dip2px(context, 20f)
                    rightStarsIv.setPadding(0, 0, ExtendUtil.dip2px(context, 6f), iconPadding)
                }
                3 -> {
                    bgTextView.gravity = Gravity.CENTER_VERTICAL
                    iconPadding = ExtendUtil.dip2px(context, 22f)
                    rightStarsIv.setPadding(0, 0, ExtendUtil.dip2px(context, 6f), iconPadding)
                }
                1 -> {
                    bgTextView.gravity = Gravity.CENTER
                    iconPadding = ExtendUtil.dip2px(context, 14f)
                    rightStarsIv.setPadding(0, 0, ExtendUtil.dip2px(context, 6f), iconPadding)
                }
                else -> {}
            }
            rightStarsIv.invalidate()
            // Removing itself keeps the adjustment to one run for each text set by setData.
            bgTextView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        }
        val eventBusBuilder = EventBus.builder()
        eventBusBuilder.addIndex(ProductEventIndex())
        eventBusBuilder.build()
        // Registers on the default bus when the view is built. onAttachedToWindow registers again
        // only after a detach has unregistered it.
        EventBus.getDefault().register(this)
    }

    /**
     * 购物车气泡收集券样式
     */
    private fun setCouponCollectStyle(couponLoyat: CouponLoyat?) {
        if (couponLoyat == null) {
            couponTwoCl.visibility = View.GONE
            tagTwoImg.visibility = View.GONE
        }
        // Maps showAction to the tracking label; an unknown or missing action gives an empty
        // label, which is still sent to the tracker and to the click listener.
        val trackName = when(couponLoyat?.showAction) {
            "1" -> "优惠券领取气泡" //优惠券领取
            "2" -> "优惠券使用气泡" //优惠券使用
            "3" -> "优惠券查看气泡" //优惠券查看
            else -> ""
        }
        // The button label comes from showAction and is used only for click tracking. The visible
        // button text comes from couponLoyat.buttonText.
        val buttonTxt = when(couponLoyat?.showAction) {
            "1" -> "去领取" //优惠券领取
            "2" -> "去使用" //优惠券使用
            "3" -> "去查看" //优惠券查看
            else -> ""
        }
        ProductTracker.trackPopupExpose(trackName,ProductTracker.belongPage,"提示气泡")
        // Only the collect layout and its tag image stay visible; the other two layouts and the
        // first tag are hidden.
        couponOneCl.visibility = View.GONE
        couponThreeCl.visibility = View.GONE
        couponTwoCl.visibility = View.VISIBLE
        tagTwoImg.visibility = View.VISIBLE
        tagOneImg.visibility = View.GONE

        val couponAmountNumber = couponLoyat?.couponAmount?.toInt()
        if (couponAmountNumber != null) {
            // Counts above 999 are capped, so 1500 shows as "999+".
            val couponAmount = if (couponAmountNumber > 999) "999+" else couponAmountNumber.toString()
            val couponAmountText = "$couponAmount ${context.getString(R.string.product_coupon_pcs)}"
            val textSpan = SpannableStringBuilder(couponAmountText)
            // Only the number part is enlarged to 18dp. For 25 the span covers "25" in "25 pcs".
            // For 1500 it covers four characters, which is exactly "999+".
            textSpan.setSpan(AbsoluteSizeSpan(18, true), 0, couponAmountNumber.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            couponCountTv.text = textSpan
        }
        // Missing hint or button text clears the old text instead of leaving it from an earlier
        // event.
        couponMsgTv.text = couponLoyat?.hintTip ?: ""
        couponBtnTv.text = couponLoyat?.buttonText ?: ""
        // A new listener is set each time, so clicks always report the labels from the latest
        // event.
        couponTwoCl.setOnClickListener(CouponCollectClickListener(trackName,buttonTxt))
    }

    /**
     * 购物车气泡使用券样式
     */
    private fun setCouponUseStyle(couponUseText: String) {
        // Empty text returns before any visibility change, so the layout from the previous event
        // stays. onEvent still calls show afterwards.
        if (TextUtils.isEmpty(couponUseText)) {
            return
        }
        ProductTracker.trackPopupExpose("优惠券领取气泡纯文案",ProductTracker.belongPage,"提示气泡")
        couponOneCl.visibility = View.VISIBLE
        tagOneImg.visibility = View.VISIBLE
        couponThreeCl.visibility = View.GONE
        couponTwoCl.visibility = View.GONE
        tagTwoImg.visibility = View.GONE
        // Text longer than 13 characters is cut. A 20 character hint becomes its first 13
        // characters plus "... ", and a 10 character hint becomes the hint plus a space. In both
        // cases the string ends with a space for the icon to take.
        val showText =  if (couponUseText.length > 13) { // 限制text字数
            couponUseText.substring(0, 13) + "... "
        } else {
            "$couponUseText "
        }
        val textSpan = SpannableStringBuilder(showText)
        context.let {
            val endTag = ContextCompat.getDrawable(it,R.drawable.cart_tip_coupon_text_right)
            // The bounds use the drawable's intrinsic width for both width and height, so the icon
            // is drawn square.
            endTag!!.also { it.setBounds(0,0,it.intrinsicWidth,endTag.intrinsicWidth)}
            val endSpanImg = SpacedImageSpan(endTag, ExtendUtil.dip2px(it, 1f), 0)
            // The image span covers only the last character, the trailing space added above, so no
            // text is hidden by the icon.
            textSpan.setSpan(endSpanImg, showText.length -1, showText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        couponTipTv.text = textSpan
        couponOneCl.setOnClickListener(CouponPlainClickListener)
    }
    /**
     * 购物车气泡非券样式
     */
    private fun setData(textSpan: SpannableStringBuilder?) {
        if (textSpan != null) {
            textView.text = textSpan
            bgTextView.text = textSpan
            // The line-count adjustment is deferred to the next global layout of bgTextView.
            bgTextView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        } else {
            // A missing span hides the whole bubble.
            visibility = View.GONE
        }
    }

    /**
     * The isRegistered check avoids a second registration while the view is still registered from
     * initView.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregisters before the parent handles the detach, so a detached view receives no more
     * events.
     */
    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Coupon data wins over span. showStyle "1" or "3" shows the collect card and "2" shows the
     * plain coupon text. Any other showStyle changes nothing and does not animate. With no coupon
     * data and no span, the bubble is hidden. isAnimation true uses the delayed entry, with a
     * missing delay treated as 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(data: CartTipEvent?) {
        // 控制券样式
        if (data?.couponData != null) {
            if (data.couponData?.showStyle == "1" || data.couponData?.showStyle == "3") {
                setCouponCollectStyle(data.couponData)
                if (data?.isAnimation == true) {
                    showWithDelay(this, data?.delay ?: 0)
                } else {
                    show(this)
                }
            } else if (data.couponData?.showStyle == "2") {
                val text = data.couponData?.hintTip ?: ""
                setCouponUseStyle(text)
                if (data?.isAnimation == true) {
                    showWithDelay(this, data?.delay ?: 0)
                } else {
                    show(this)
                }
            }
        } else if (data?.span != null) {
            // Hides every coupon part before showing the span layout, so nothing from an earlier
            // coupon event stays visible.
            couponTwoCl.visibility = View.GONE
            couponOneCl.visibility = View.GONE
            tagOneImg.visibility = View.GONE
            tagTwoImg.visibility = View.GONE
            setData(data.span)
            couponThreeCl.visibility = View.VISIBLE
            if (data?.isAnimation == true) {
                showWithDelay(this, data?.delay ?: 0)
            } else {
                show(this)
            }
        } else {
            visibility = View.GONE
        }

    }

        /**
         * Cancels both animators, then makes the view visible at zero alpha. It posts the
         * animation so the view's height is read after the visibility change. The view moves 20dp
         * down and sideways by its own height, fading in over 200 ms after the delay. A rotation
         * through 5, -5, 1, -1 and 0 degrees is added with andAnimate and has its own 480 ms
         * duration.
         */
        fun showWithDelay(view: View?, delay: Long) {
            if (view != null) {
                rotateAnimator?.cancel()
                slideAnimator?.cancel()
                with(view) {
                    visibility = View.VISIBLE
                    alpha = 0f
                    post {
                        val heightOffset = this.height
                        rotateAnimator = ViewAnimator
                            .animate(this)
                            .translationY(ExtendUtil.dip2px(context, 20f).toFloat())
                            .translationX(heightOffset.toFloat())
                            .fadeIn()
                            .startDelay(delay)
                            .duration(200L)
                            .andAnimate(this)
                            .property("rotation", 5f, -5f, 1f, -1f, 0f)
                            .duration((10*48).toLong())
                            .onStop(object : AnimationListener.Stop {
                                override fun onStop() {
                                    // Clearing the field here lets later show() calls animate
                                    // again.
                                    rotateAnimator = null
                                }
                            })
                            .start()
                    }
                }
            }
        }

    /**
     * Cancels any slide in progress. If the delayed wobble is still alive, it returns and lets
     * that animation finish bringing the view in.
     */
    fun show(view: View?) {
        if (view == null) {
            return
        }
        slideAnimator?.cancel()
        if(rotateAnimator != null){
            return
        }
        with(view) {
            visibility = View.VISIBLE
            alpha = 0f
            post {
                val heightOffset = this.height
                // Same offset and 200 ms fade as the delayed entry. The rotation is set to 0 so a
                // tilt left by a cancelled wobble is undone.
                slideAnimator = ViewAnimator
                    .animate(this)
                    .translationY(ExtendUtil.dip2px(context, 20f).toFloat())
                    .translationX(heightOffset.toFloat())
                    .fadeIn()
                    .duration(200L)
                    .property("rotation", 0f)
                    .onStop(object : AnimationListener.Stop {
                        override fun onStop() {
                            slideAnimator = null
                        }
                    })
                    .start()
            }
        }
    }

    /**
     * Each instance carries the bubble and button labels from the event that created it. A click
     * reports those labels and posts a CouponEvent.
     */
    class CouponCollectClickListener(private val bubbleText: String, private val buttonText:String):View.OnClickListener{
        override fun onClick(view: View?) {
            ProductTracker.trackPopupClick(bubbleText, ProductTracker.belongPage,"",buttonText,"提示气泡")
            EventBus.getDefault().post(CouponEvent())
        }
    }

    /**
     * A single shared listener with fixed labels for the plain text layout. It posts the same
     * CouponEvent as the collect card.
     */
    object CouponPlainClickListener:View.OnClickListener{
        override fun onClick(view: View?) {
            ProductTracker.trackPopupClick("优惠券领取气泡纯文案",ProductTracker.belongPage,"","去领取纯文案","提示气泡")
            EventBus.getDefault().post(CouponEvent())
        }
    }

}
