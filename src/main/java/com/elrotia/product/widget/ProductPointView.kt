/*
 * A points card view that fills its inflated layout from a ProductPointOutput, draws a row of
 * segment images for the point cost, formats the balance and coupon count as styled text, and
 * sends tracking events. setData drives the display: null data hides the card, and any other value
 * fills every child view and then posts two exposure events one second later. Taps on the card
 * open pointData's jumpUrl, and taps on the coupon text call pointListener. Every click and
 * exposure event reports whether primaryView is GONE, so primaryView should be set before a tap or
 * before the delayed post runs.
 */
package com.elrotia.product.widget

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.product.R
import com.elrotia.product.model.detail.ProductPointOutput

import app.router.UrlRouter
import app.product.tracking.ProductTracker

/**
 * The view is its own click listener, so onClick tells the two clickable children apart by their
 * view id.
 */
class ProductPointView  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    var pointData: ProductPointOutput? = null
    var pointListener: CouponListener? = null
    /**
     * With a non-null root, inflate attaches the layout to this view and returns that root, so
     * mRootView is this view and hiding it hides the whole card.
     */
    val mRootView: View = LayoutInflater.from(context).inflate(R.layout.product_view_product_point, this)

    /**
     * 与积点卡并列显示的视图，埋点时上报其是否隐藏
     * 默认为空
     */
    var primaryView: View? = null

    init {
        findViewById<ConstraintLayout>(R.id.cl_point).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Fast repeated taps are dropped here, before any navigation, callback or tracking.
        if (ExtendUtil.isFastDoubleClick()) {
            return
        }
        if (v != null && v.id == R.id.cl_point) {
            /**
             * sa埋点，代码增加
             */
            UrlRouter.openUrl(context, pointData?.jumpUrl)
            // isErm is 0 for the card and 1 for the coupon text. isBalanceDisplay is false when
            // primaryView is null.
            ProductTracker.trackOperationClickDetailed(
                isErm = 0,
                operationArea = "辅banner",
                operationContent = "兑换积点",
                elementPageType = "麦咖啡积点卡",
                isBalanceDisplay = primaryView?.visibility == View.GONE
            )
        } else if (v != null && v.id == R.id.tv_submit) {
            // With no listener set, nothing is called, but the tracking event below is still sent.
            pointListener?.onCouponClick()
            /**
             * sa埋点，代码增加
             */
            ProductTracker.trackOperationClickDetailed(
                isErm = 1,
                operationArea = "辅banner",
                operationContent = "查看优惠券",
                elementPageType = "麦咖啡积点卡",
                isBalanceDisplay = primaryView?.visibility == View.GONE
            )
        }
    }

    /**
     * 设置积点卡数据
     */
    fun setData(data: ProductPointOutput?) {
        this.pointData = data
        // This returns before the exposure post, so null data sends no exposure events.
        if (pointData == null) {
            mRootView.visibility = GONE
            return
        }
        mRootView.visibility = View.VISIBLE
        data?.run {
            findViewById<McdImage>(R.id.mcd_image_bg).loadRoundedImage(data.bgImage, 10f)
            val point = NumberUtil.getInteger(data.availablePoints, 0)
            val pointNum = NumberUtil.getInteger(data.pointCost, 0)
            // Old segments are cleared first so that repeated setData calls do not stack rows.
            findViewById<LinearLayout>(R.id.ll_point).removeAllViews()
            if (pointNum > 0) {
                for (i in 0 until  pointNum) {
                    val productPoint = ImageView(context)
                    val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    productPoint.scaleType = ImageView.ScaleType.FIT_XY
                    // The first `point` segments are opaque and the rest are dimmed. For example,
                    // point 3 and pointNum 5 make indices 0 to 2 opaque and indices 3 and 4 at
                    // 0.4.
                    if (point != 0 && i <= point - 1) {
                        productPoint.alpha = 1f
                    } else {
                        productPoint.alpha = 0.4f
                    }
                    // The -3 margin makes each segment overlap the one before it. Only the first
                    // segment resets its margin to 0.
                    layoutParams.leftMargin = -3
                    // Branch order matters: when pointNum is 1, index 0 matches the first branch,
                    // so only the start image is shown.
                    when (i) {
                        0 -> {
                            layoutParams.leftMargin = 0
                            productPoint.setImageResource(R.drawable.product_icon_cafe_point_start)
                        }
                        pointNum - 1 -> {
                            productPoint.setImageResource(R.drawable.product_icon_cafe_point_end)
                        }
                        else -> {
                            productPoint.setImageResource(R.drawable.product_icon_cafe_point_mid)
                        }
                    }
                    productPoint.layoutParams = layoutParams
                    findViewById<LinearLayout>(R.id.ll_point).addView(productPoint)
                }
            }
            // When the balance is above the cost, only the balance is shown, capped as text. For
            // example, 12 gives "12" and 120 gives "99+".
            if (point > pointNum) {
                var pointStr = if (point > 99) "99+" else point.toString()
                val spannableString = SpannableStringBuilder(pointStr)
                spannableString.setSpan(CustomTypefaceSpan("", FontUtil.getSpeedeeBold(context)), 0, pointStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_num).text = spannableString
            } else {
                // Otherwise the text is "balance/cost", such as "3/5". The digits before the slash
                // get the bold typeface, and "/5" is set to 14dp in the normal style. The slash is
                // always present, so indexOf never returns -1 here.
                var pointStr = "$point/$pointNum"
                val spannableString = SpannableStringBuilder(pointStr)
                spannableString.setSpan(
                    AbsoluteSizeSpan(14, true),
                    pointStr.indexOf("/"),
                    pointStr.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    StyleSpan(Typeface.NORMAL),
                    pointStr.indexOf("/"),
                    pointStr.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    CustomTypefaceSpan(
                        "",
                        FontUtil.getSpeedeeBold(context)
                    ),
                    0,
                    pointStr.indexOf("/"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(R.id.tv_num).text = spannableString
            }
            setCouponText(data.totalCouponCount)
            findViewById<TextView>(R.id.tv_msg).text = data.pointText ?: ""
        }

        // Each setData call with data posts another pair of exposure events. primaryView's
        // visibility is read when the post runs, not when it is queued.
        postDelayed({
            /**
             * sa埋点，代码增加
             */
            ProductTracker.trackOperationExposeDetailed(
                isErm = 0,
                operationArea = "辅banner",
                operationContent = "兑换积点",
                elementPageType = "麦咖啡积点卡",
                isBalanceDisplay = primaryView?.visibility == View.GONE

            )
            ProductTracker.trackOperationExposeDetailed(
                isErm = 1,
                operationArea = "辅banner",
                operationContent = "查看优惠券",
                elementPageType = "麦咖啡积点卡",
                isBalanceDisplay = primaryView?.visibility == View.GONE
            )
        }, 1000)

    }

    /**
     * 设置可用优惠券数量
     */
    private fun setCouponText(count: Int) {
        // A count of 0 hides the coupon text, but the text below is still set.
        findViewById<TextView>(R.id.tv_submit).visibility = if (count == 0) GONE else View.VISIBLE
        // The size span covers the first n characters, where n is the number of digits. For
        // example, count 12 enlarges the first two characters of the formatted string.
        val countSize = count.toString().length
        val countStr = context.getString(R.string.product_coupon_num).format(count)
        val spannableString = SpannableStringBuilder(countStr)
        spannableString.setSpan(
            AbsoluteSizeSpan(14, true),
            0,
            countSize,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tv_submit).text = spannableString
    }

    /**
     * This has the same effect as assigning pointListener directly. Passing null stops the coupon
     * tap callback.
     */
    fun setProductPointListener(listener: CouponListener?) {
        pointListener = listener
    }

    /**
     * This callback is called from the coupon text tap after the double-click check.
     */
    interface CouponListener {
        fun onCouponClick()
    }

}
