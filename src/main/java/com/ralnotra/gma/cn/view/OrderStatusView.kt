/*
 * A banner of order items is shown inside this ConstraintLayout, with a circle-line indicator that
 * it inflates from its layout. setData cancels any earlier job and measures every item's text off
 * the main thread to find a banner height. Back on the main thread it applies that height, the
 * adapter, the indicator styling, rounded corners and a click listener. While measuring,
 * computeHeight also stores a 14 or 12 sp title size on each item, and detaching from the window
 * cancels the pending job.
 */
package com.ralnotra.gma.cn.view

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintLayout
import app.api.AppConfig
import app.home.callback.OrderStatusBannerListener
import com.elrotia.library.ui.banner.Banner
import com.elrotia.library.ui.banner.config.IndicatorConfig
import com.elrotia.library.ui.banner.indicator.CircleLineIndicator
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.utils.NumberUtil
import com.ralnotra.gma.cn.R
import com.ralnotra.gma.cn.adapter.OrderStatusAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import kotlin.math.ceil

class OrderStatusView : ConstraintLayout {

    /**
     * Coroutines launched here resume on the main thread once withContext returns, so view updates
     * in setData run on the UI thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    private var banner: Banner<ItemModel, OrderStatusAdapter>? = null
    private var indicator: CircleLineIndicator? = null
    /**
     * Holds the latest setData work so that a newer call or a detach can cancel it.
     */
    private var job: Job? = null

    /**
     * These pixel sizes are converted from dp once, when the view is constructed.
     */
    private var borderWidth = BannerUtils.dp2px(1F).toInt()
    private var indicatorWidth = BannerUtils.dp2px(4F).toInt()
    private var smallGap = BannerUtils.dp2px(5F).toInt()
    private var indicatorMarginBottom = BannerUtils.dp2px(11F).toInt()
    private var labelGap = BannerUtils.dp2px(12F).toInt()
    private var padding = BannerUtils.dp2px(15F).toInt()
    private var paddingHorizontal = BannerUtils.dp2px(20F).toInt()
    private var indicatorMarginRight = BannerUtils.dp2px(28F).toInt()
    private var bottomSpace = BannerUtils.dp2px(33F).toInt()

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    private fun initViews() {
        inflate(context, R.layout.view_order_status, this)

        banner = findViewById(R.id.banner_order_status)
        indicator = findViewById(R.id.indicator_order_status)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        job?.cancel()
    }

    fun setData(data: DataModel) {
        // Cancelling first stops an older computation from finishing later and applying a height
        // and adapter for stale data.
        job?.cancel()

        job = scope.launch {
            val height = withContext(Dispatchers.IO) {
                computeHeight(data)
            }
            banner?.layoutParams?.height = height

            banner?.setAdapter(OrderStatusAdapter(context, data.orderList))
            banner?.setIndicator(indicator, false)
                ?.setIndicatorNormalColorRes(R.color.gray_banner_indicator_normal)
                ?.setIndicatorSelectedColorRes(R.color.yellow_striped3)
                ?.setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
                ?.setIndicatorMargins(
                    IndicatorConfig.Margins(0, 0, indicatorMarginRight, indicatorMarginBottom)
                )
                ?.setIndicatorWidth(indicatorWidth, padding)

            banner?.setBannerRound(BannerUtils.dp2px(10F))
            // The listener receives the same height and data that were just applied to the banner.
            banner?.setOnBannerListener(OrderStatusBannerListener<Any>(this@OrderStatusView, height, data))
        }
    }

    /********
     * 计算部分并放在IO线程
     ********/
    private val paint = Paint()

    private fun measureTextWidth(textSize: Float, text: String?, isBold: Boolean): Float {
        // A null or empty label or info therefore takes up no width in computeHeight.
        if (TextUtils.isEmpty(text)) {
            return 0F
        }

        paint.textSize = spToPx(textSize)
        paint.typeface = if (isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        return paint.measureText(text)
    }

    private fun measureTextHeight(textSize: Float, isBold: Boolean): Double {
        paint.textSize = spToPx(textSize)
        paint.typeface = if (isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        val fontMetrics = paint.fontMetrics
        // The line height runs from the font's top to its bottom metric, rounded up to whole
        // pixels.
        return ceil((fontMetrics.bottom - fontMetrics.top).toDouble())
    }

    private fun spToPx(sp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp, context.resources.displayMetrics
        )
    }

    /**
     * Each item gets the title height at the size it will use, and the result is the tallest item
     * plus bottomSpace plus one 12 sp line.
     */
    private fun computeHeight(data: DataModel): Int {
        val heightList = data.orderList.map {
            var size = 0
            // Space left for the title: at density 3 on a 1080 px screen, 1080 - 2*60 - 2*45 = 870
            // px before the subtractions below.
            size += AppConfig.screenWidth - paddingHorizontal * 2 - padding * 2

            if (!TextUtils.isEmpty(it.storeDetailUrl)) {
                size -= (labelGap + smallGap)
            }
            // The label is measured at 10 sp, with a smallGap on each side.
            size -= (measureTextWidth(
                10F,
                it.label,
                false
            ).toInt() + smallGap * 2)
            // Info that parses to an integer other than -1 is measured at 36 sp; other text,
            // including "-1" itself, is measured at 24 sp.
            size -= measureTextWidth(
                if (NumberUtil.stringToInteger(
                        it.info,
                        -1
                    ) == -1
                ) 24F else 36F,
                it.info,
                false
            ).toInt()
            size -= smallGap

            val totalWidth = measureTextWidth(14F, it.title, false)
            val totalWidth2 = measureTextWidth(12F, it.title, false)
            // Wrapped line count, e.g. a 1900 px title in 870 px gives ceil(2.18) = 3 lines.
            val count1 = ceil(totalWidth / size)
            val count2 = ceil(totalWidth2 / size)

            // More than two lines at 14 sp switches to 12 sp, and the height becomes lines times
            // line height plus a border between each pair of lines.
            if (count1 > 2) {
                it.textSize = 12F
                (count2 - 1) * borderWidth + count2 * measureTextHeight(12F, true)
            } else {
                it.textSize = 14F
                (count1 - 1) * borderWidth + count1 * measureTextHeight(14F, true)
            }
        }

        // Falls back to a default height when there are no orders
        return ((heightList.maxOrNull() ?: BannerUtils.dp2px(67F).toDouble()) +
                bottomSpace + measureTextHeight(12F, false)).toInt()
    }

    data class DataModel(
        val orderList: ArrayList<ItemModel>
    )

    data class ItemModel(
        val title: String?,
        val subtitle: String?,
        val info: String?,
        val label: String?,
        val url: String?,
        val total: Int,
        val storeDetailUrl: String?,
        val type: String?
    ) {
        /**
         * This stays null until computeHeight runs on the IO dispatcher for the item.
         */
        var textSize: Float? = null

        /**
         * This is true only when type equals the string "1" exactly.
         */
        fun isTypeOne(): Boolean {
            return type == "1"
        }
    }

}
