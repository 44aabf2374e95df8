/*
 * Shows one line about a coupon returned with an order, with its amount or count coloured red.
 * setCouponInfo prefers discountAmount and uses quantity only when the amount is null. Child views
 * come from findCachedView, which caches each lookup in a lazily created map.
 */
package com.elrotia.order.ui

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elrotia.order.R
import com.elrotia.order.model.order.LaterCouponInfo

class OrderDetailBackCouponView : LinearLayout {
    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.order_detail_back_coupon_view, this)
    }

    /**
     * A null couponInfo leaves the text unchanged. An empty amount makes the let block return Unit
     * rather than null, so the quantity branch is skipped and the text stays as it was.
     */
    fun setCouponInfo(couponInfo: LaterCouponInfo?) {
        if (couponInfo == null) return

        couponInfo.discountAmount?.let {
            if (it.isNotEmpty()) {
                val stringBuilder =
                SpannableString(context.getString(R.string.order_group_meal_detail_btn_money, it))
                // The highlight also covers the character right before the amount.
                val startIndex = stringBuilder.toString().indexOf(it, 0, false) - 1
                // For example, an amount "5" found at index 3 gives the span 2 to 4. An amount at
                // index 0 or absent gives a start below 0, so no span is set, but the text is
                // still shown.
                val endIndex = startIndex + it.length + 1
                if (startIndex > -1) {
                    stringBuilder.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                context,
                                R.color.lib_red_DB0007
                            )
                        ),
                        startIndex,
                        endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                (findCachedView(R.id.back_coupon_text) as TextView?)?.text = stringBuilder
            }

        } ?: run {
            couponInfo.quantity?.let {quantity->
                if(quantity > 0) {
                    val stringBuilder =
                        SpannableString(context.getString(R.string.order_group_meal_detail_btn_pic, quantity.toString()))
                    // Only the digits are coloured here: a quantity of 12 found at index 4 gives
                    // the span 4 to 6. A quantity of zero or less sets no text.
                    val startIndex = stringBuilder.toString().indexOf(quantity.toString(), 0, false)
                    val endIndex = startIndex + quantity.toString().length
                    if (startIndex > -1) {
                        stringBuilder.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    context,
                                    R.color.lib_red_DB0007
                                )
                            ),
                            startIndex,
                            endIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    (findCachedView(R.id.back_coupon_text) as TextView?)?.text = stringBuilder
                }
            }
        }
    }


    private var viewCache: HashMap<Int, View>? = null
    fun findCachedView(resId: Int): View? {
        if(viewCache == null){
            viewCache = HashMap()
        }
        var childView = viewCache?.get(resId)
        if(childView == null){
            childView = findViewById(resId)
            viewCache?.put(resId, childView)
        }
        return childView
    }
}
