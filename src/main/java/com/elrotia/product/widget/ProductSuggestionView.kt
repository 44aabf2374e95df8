/*
 * Shows a product suggestion panel with a product image, tag, price and countdown, fed by
 * `bindSuggestion` from the first combo of the suggestion. When that combo has several products, a
 * `Timer` task advances `currentIndex` every 2 seconds and posts the image swap and price change
 * back to the view. The slide methods move the background, image, tag, price and countdown panels
 * sideways as one `ViewAnimator` run. The `isExpanded` and `isAnimating` flags set in their start
 * and stop callbacks gate which slide may run next and block touches. `updateContent` reuses the
 * lists that `bindSuggestion` builds.
 */
package com.elrotia.product.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.product.listener.SuggestionClickListener
import app.product.tracking.ProductTracker
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.ui.view.CountdownView
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.SwitchLanguageUtils
import com.elrotia.product.R
import com.facebook.drawee.drawable.ScalingUtils
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * 商品详情页推荐视图
 * 展示商品推荐信息，支持轮播和价格/倒计时滑动展示
 */
class ProductSuggestionView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Views are looked up lazily, so each lookup only works once `init` has inflated the layout
     * into this view.
     */
    private val mBgIv: McdImage by lazy { findViewById<McdImage>(R.id.iv_suggestion_bg) }
    private val mProductIv: McdImage by lazy { findViewById<McdImage>(R.id.img_product) }
    private val mTagIv: McdImage by lazy { findViewById<McdImage>(R.id.img_tag) }
    private val mPriceRl: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.rl_price) }
    private val mPriceTv: TextView by lazy { findViewById<TextView>(R.id.tv_price) }
    private val mPriceSymbolTv: TextView by lazy { findViewById<TextView>(R.id.tv_symbol) }
    private val mPriceSymbolEnTv: TextView by lazy { findViewById<TextView>(R.id.tv_symbol_en) }
    private val mCountTv: CountdownView by lazy { findViewById<CountdownView>(R.id.countdown_view) }
    private val mCountRl: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.rl_count_down) }

    /** 当前选中的推荐组合 */
    var selectedCombo: ComboComprise? = null
    /** 图片URL列表（轮播用） */
    var imageUrls: ArrayList<String>? = null
    /** 价格文案列表（轮播用） */
    var priceTexts: ArrayList<String>? = null
    /** 当前轮播索引 */
    var currentIndex = 0
    /** 价格区域是否已滑出 */
    var isExpanded = false
    /** 是否正在执行动画 */
    var isAnimating = false
    /** 轮播定时器 */
    var timer: Timer? = null
    /** 点击监听 */
    var listener: (() -> Unit)? = null

    init {
        // Inflation must come before the scale type is set on `mProductIv`, because that first
        // access triggers its lazy lookup.
        LayoutInflater.from(context).inflate(R.layout.product_view_suggesstion_info, this)
        mProductIv.hierarchy?.actualImageScaleType = ScalingUtils.ScaleType.FIT_Y
        // Clicks go to `SuggestionClickListener`, but `onTouchEvent` drops events while the panel
        // is expanded or animating, so no click reaches it then.
        setOnClickListener(SuggestionClickListener(this))
    }

    /**
     * 设置价格文案并根据字数调整字体大小
     */
    private fun setPriceText(price: String) {
        // A trailing space is appended after the price.
        val text = "$price "
        mPriceTv.text = text

        // Shorter prices get larger text: "5" gives 16sp, "12" gives 12sp, "9.9" gives 9sp, and an
        // empty price (length 0) also falls to 9sp.
        val size = when (price.length) {
            1 -> 16f
            2 -> 12f
            else -> 9f
        }
        mPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)

        // Exactly one of the two currency symbol views is shown, chosen by whether the app
        // language is Chinese.
        if (SwitchLanguageUtils.isChinese(context.applicationContext)) {
            mPriceSymbolTv.visibility = View.VISIBLE
            mPriceSymbolEnTv.visibility = View.GONE
        } else {
            mPriceSymbolTv.visibility = View.GONE
            mPriceSymbolEnTv.visibility = View.VISIBLE
        }
    }

    /**
     * 滑出背景（向右滑出隐藏）
     */
    fun slideOut() {
        // Runs only while not expanded, and it never sets `isExpanded` itself, so it can be
        // repeated.
        if (isExpanded) return
        val layoutParams = mTagIv.layoutParams as LayoutParams
        // The tag moves by its right margin plus its width, so it fully clears the edge; for
        // example, margin 10 and width 40 give 50px, while the background and image move only the
        // 10px margin.
        val distance = (layoutParams.rightMargin + layoutParams.width).toFloat()
        val bgAnimator = ViewAnimator.animate(mBgIv)
            .property("translationX", 0f, layoutParams.rightMargin.toFloat()).duration(150L)
        val productAnimator = bgAnimator.andAnimate(mProductIv)
            .property("translationX", 0f, layoutParams.rightMargin.toFloat()).duration(150L)
        val tagAnimator = productAnimator.andAnimate(mTagIv)
            .property("translationX", 0f, distance).duration(150L)
        // The countdown starts from 0 whatever its current offset and shifts by its own width.
        val countAnimator = tagAnimator.andAnimate(mCountRl)
            .property("translationX", 0f, mCountRl.width.toFloat()).duration(150L)
        // The chained `andAnimate` calls form one animation, so these flags cover all the panels
        // moving together.
        countAnimator.onStart(object : AnimationListener.Start {
            override fun onStart() {
                isAnimating = true
            }
        }).onStop(object : AnimationListener.Stop {
            override fun onStop() {
                isAnimating = false
            }
        })
        countAnimator.start()
    }

    /**
     * 滑入背景（从屏幕右侧滑入显示）
     */
    fun slideIn() {
        // Runs only while expanded; every panel, including the price, returns from its current
        // offset to 0.
        if (!isExpanded) return
        val bgAnimator = ViewAnimator.animate(mBgIv)
            .property("translationX", mBgIv.translationX, 0f).duration(150L)
        val productAnimator = bgAnimator.andAnimate(mProductIv)
            .property("translationX", mProductIv.translationX, 0f).duration(150L)
        val tagAnimator = productAnimator.andAnimate(mTagIv)
            .property("translationX", mTagIv.translationX, 0f).duration(150L)
        val priceAnimator = tagAnimator.andAnimate(mPriceRl)
            .property("translationX", mPriceRl.translationX, 0f).duration(100L)
        val countAnimator = priceAnimator.andAnimate(mCountRl)
            .property("translationX", mCountRl.translationX, 0f).duration(150L)
        countAnimator.onStart(object : AnimationListener.Start {
            override fun onStart() {
                // `isExpanded` is cleared as the animation starts, so touches stay blocked by
                // `isAnimating` until it stops.
                isExpanded = false
                isAnimating = true
            }
        }).onStop(object : AnimationListener.Stop {
            override fun onStop() {
                isAnimating = false
            }
        })
        countAnimator.start()
    }

    /**
     * 滑入背景（从价格状态滑入，使用固定偏移值）
     */
    fun slideInFromPrice() {
        // Alpha is reset before the expanded check, so it is restored even when nothing slides.
        alpha = 1f
        if (!isExpanded) return
        val layoutParams = mTagIv.layoutParams as LayoutParams
        val distance = (layoutParams.rightMargin + layoutParams.width).toFloat()
        // The background, image and tag go to the same offsets `slideOut` uses, while the price
        // returns to 0; the countdown is left where it is.
        val bgAnimator = ViewAnimator.animate(mBgIv)
            .property("translationX", mBgIv.translationX, layoutParams.rightMargin.toFloat()).duration(150L)
        val productAnimator = bgAnimator.andAnimate(mProductIv)
            .property("translationX", mProductIv.translationX, layoutParams.rightMargin.toFloat()).duration(150L)
        val tagAnimator = productAnimator.andAnimate(mTagIv)
            .property("translationX", mTagIv.translationX, distance).duration(150L)
        val priceAnimator = tagAnimator.andAnimate(mPriceRl)
            .property("translationX", mPriceRl.translationX, 0f).duration(100L)
        priceAnimator.onStart(object : AnimationListener.Start {
            override fun onStart() {
                isExpanded = false
                isAnimating = true
            }
        }).onStop(object : AnimationListener.Stop {
            override fun onStop() {
                isAnimating = false
            }
        })
        priceAnimator.start()
    }

    /**
     * 启动图片轮播定时器（每2秒切换一张图片）
     */
    fun startCarousel() {
        // Needs at least two images, and `timer` must be a fresh `Timer`: a cancelled one throws
        // on `schedule`, and a null one schedules nothing.
        if ((imageUrls?.size ?: 0) <= 1) return
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // The index wraps, so with 3 images it goes 0, 1, 2, 0. This runs on the timer
                // thread, so only the index changes here.
                if (currentIndex + 1 >= imageUrls!!.size) {
                    currentIndex = 0
                } else {
                    currentIndex++
                }
                // View changes are posted to the UI thread.
                post {
                    val imgUrl = imageUrls?.get(currentIndex)
                    swapProductImage(imgUrl)
                    // A missing price list shows an empty price.
                    val priceText = priceTexts?.get(currentIndex) ?: ""
                    setPriceText(priceText)
                }
            }
        }, 2000L, 2000L)
    }

    override fun onDetachedFromWindow() {
        // Cancelling stops further ticks, but `timer` keeps the cancelled instance, so callers
        // must create a new `Timer` before starting again.
        timer?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false consumes nothing and skips the click handling in the superclass.
        return if (isExpanded || isAnimating) false else super.onTouchEvent(event)
    }

    /**
     * 滑入倒计时区域
     */
    fun slideInCount() {
        // Only runs when not expanded; it brings the background, image, tag and countdown back to
        // 0 from wherever they are and leaves `isExpanded` unchanged.
        if (isExpanded) return
        val bgAnimator = ViewAnimator.animate(mBgIv)
            .property("translationX", mBgIv.translationX, 0f).duration(150L)
        val productAnimator = bgAnimator.andAnimate(mProductIv)
            .property("translationX", mProductIv.translationX, 0f).duration(150L)
        val tagAnimator = productAnimator.andAnimate(mTagIv)
            .property("translationX", mTagIv.translationX, 0f).duration(150L)
        val countAnimator = tagAnimator.andAnimate(mCountRl)
            .property("translationX", mCountRl.translationX, 0f).duration(150L)
        countAnimator.onStart(object : AnimationListener.Start {
            override fun onStart() {
                isAnimating = true
            }
        }).onStop(object : AnimationListener.Stop {
            override fun onStop() {
                isAnimating = false
            }
        })
        countAnimator.start()
    }

    /**
     * 更新推荐信息
     */
    fun updateContent(price: String?, imageUrl: String?, comboType: Int?) {
        // Any type other than 1, null included, ignores the `price` and `imageUrl` arguments and
        // restarts from the first entry of the stored lists.
        if (comboType == null || comboType != 1) {
            currentIndex = 0
            // A null or empty priceTexts gives an empty price.
            val firstPrice = priceTexts?.getOrNull(0) ?: ""
            setPriceText(firstPrice)
            if ((imageUrls?.size ?: 0) > 1) {
                timer?.cancel()
                // A new `Timer` is needed because the old one was just cancelled and cannot
                // schedule again.
                timer = Timer()
                startCarousel()
            }
            return
        }
        // Type 1 stops the carousel and shows the given image and price as a fixed pair.
        timer?.cancel()
        mProductIv.setScaleImageUrl(imageUrl)
        setPriceText(price ?: "")
    }

    /**
     * 滑出价格区域（收起背景与价格）
     */
    fun slideOutPrice() {
        // Only runs when not expanded; this is the one method that sets `isExpanded` to true,
        // which then lets `slideIn` or `slideInFromPrice` reverse it.
        if (isExpanded) return
        val layoutParams = mPriceRl.layoutParams as LayoutParams
        val bgAnimator = ViewAnimator.animate(mBgIv)
            .property("translationX", mBgIv.translationX, mBgIv.width.toFloat()).duration(150L)
        val productAnimator = bgAnimator.andAnimate(mProductIv)
            .property("translationX", mProductIv.translationX, (mBgIv.width + ExtendUtil.getRatioHeight(6.0f)).toFloat()).duration(150L)
        // The price starts 50ms after the rest and moves by its width plus its right margin; for
        // example, width 80 and margin 12 give 92px.
        val priceAnimator = productAnimator.andAnimate(mPriceRl)
            .startDelay(50L)
            .duration(150L)
            .property("translationX", 0f, (mPriceRl.width + layoutParams.rightMargin).toFloat())
        val countAnimator = priceAnimator.andAnimate(mCountRl)
            .property("translationX", 0f, mCountRl.width.toFloat()).duration(150L)

        // The tag is added only if it still sits at 0; if `slideOut` already moved it, it stays
        // put.
        if (mTagIv.translationX == 0f) {
            val tagLayoutParams = mTagIv.layoutParams as LayoutParams
            val distance = (tagLayoutParams.rightMargin + tagLayoutParams.width).toFloat()
            countAnimator.andAnimate(mTagIv).property("translationX", 0f, distance).duration(150L)
        }
        countAnimator.onStart(object : AnimationListener.Start {
            override fun onStart() {
                isAnimating = true
                isExpanded = true
            }
        }).onStop(object : AnimationListener.Stop {
            override fun onStop() {
                // Alpha is restored to 1 when the slide ends.
                alpha = 1f
                isAnimating = false
            }
        })
        countAnimator.start()
    }

    /**
     * 交换商品图片（带缩放动画）
     */
    fun swapProductImage(imageUrl: String?) {
        // A null or empty URL leaves the current image in place.
        if (TextUtils.isEmpty(imageUrl)) return
        // The image shrinks to zero in 150ms, the URL is swapped in `onStop`, and it grows back in
        // 150ms, so one swap takes about 300ms, well inside the 2-second tick.
        val animatorBuilder = ViewAnimator.animate(mProductIv)
            .scaleX(1.0f, 0f).property("scaleY", 1.0f, 0f).duration(150L)
        animatorBuilder.onStop(object : AnimationListener.Stop {
            override fun onStop() {
                mProductIv.setScaleImageUrl(imageUrl)
                ViewAnimator.animate(mProductIv)
                    .scaleX(0f, 1.0f).property("scaleY", 0f, 1.0f).duration(150L).start()
            }
        })
        animatorBuilder.start()
    }

    /**
     * 绑定推荐数据到视图
     *
     * @param info 商品详情信息
     * @param callback 点击回调
     */
    fun bindSuggestion(info: ProductDetailInfo?, callback: () -> Unit) {
        // Any running carousel is stopped before new data is bound.
        timer?.cancel()
        val suggestion = info?.suggestion
        // With no suggestion the whole view is hidden and the other state stays unchanged.
        if (suggestion == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        currentIndex = 0
        listener = callback

        // A null countdown counts as 0 and hides the panel; a positive one shows it until the
        // countdown finishes.
        if ((suggestion.countdown ?: 0L) > 0) {
            mCountRl.visibility = View.VISIBLE
            mCountTv.startCountdown(suggestion.countdown ?: 0L, object : CountdownView.OnFinishListener {
                override fun onFinish() {
                    mCountRl.visibility = View.GONE
                }
            })
        } else {
            mCountRl.visibility = View.GONE
        }

        // A null promotion image is passed as an empty URL.
        mTagIv.setImageUrl(suggestion.windowPmtImage ?: "")

        val products = suggestion.products
        // With no products, the previous lists and `selectedCombo` are kept and no tracking is
        // sent.
        if (!products.isNullOrEmpty()) {
            selectedCombo = suggestion.products?.get(0)
            val combo = selectedCombo
            if (combo != null && combo.comboProducts != null) {
                // The lists are rebuilt only when the first combo has products; otherwise the
                // lists are cleared.
                imageUrls = ArrayList()
                priceTexts = ArrayList()
                // Null products are skipped, and null fields become "", so the image and price
                // lists always stay the same length and share indexes.
                combo.comboProducts?.forEach { product ->
                    if (product != null) {
                        imageUrls?.add(product.image ?: "")
                        priceTexts?.add(product.priceText ?: "")
                    }
                }
            } else {
                imageUrls = null
                priceTexts = null
            }

            when {
                (imageUrls?.size ?: 0) == 1 -> {
                    // A single product is shown without a timer.
                    val url = imageUrls?.get(0)
                    mProductIv.setScaleImageUrl(url)
                    val price = priceTexts?.get(0) ?: ""
                    setPriceText(price)
                }
                // Two or more products get a new `Timer`, show the first entry and start the
                // carousel; an empty list changes neither image nor price.
                !ExtendUtil.isListNull(imageUrls) -> {
                    if ((imageUrls?.size ?: 0) > 1) {
                        timer = Timer()
                        val url = imageUrls?.get(0)
                        mProductIv.setScaleImageUrl(url)
                        val price = priceTexts?.get(0) ?: ""
                        setPriceText(price)
                        startCarousel()
                    }
                }
            }

            // Tracking is reported each time a non-empty product list is bound, using the first
            // combo's index.
            ProductTracker.trackRecommendColumn(
                selectedCombo?.idx, info?.code, info?.name, true
            )
        }
    }
}
