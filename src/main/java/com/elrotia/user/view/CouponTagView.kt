/*
 * Lays out a coupon's tags as a row of chips, each 16dp high, inside an AutoLineLinearLayout.
 * renderTags builds the content: it drops null tags, clears the old children and adds one view per
 * tag according to its type. Type 1 becomes an image, type 2 outlined text and type 3 filled text;
 * any other type is skipped. Colours come from each tag's colour string, falling back to a
 * resource colour when the string is missing or cannot be parsed.
 */
package com.elrotia.user.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elrotia.library.ui.AutoLineLinearLayout
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.user.R
import com.elrotia.user.model.CouponTag

class CouponTagView : AutoLineLinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * With useImage false, type-1 tags match no branch below, so they add no view.
     */
    fun renderTags(list: List<CouponTag>?, useImage: Boolean = true) {
        val cleaList = ExtendUtil.removeNull(list)
        // With no tags the view is hidden and returns early, leaving any previous children in
        // place but invisible.
        if (cleaList.isEmpty()) {
            visibility = View.GONE
            return
        }
        super.removeAllViews()
        visibility = View.VISIBLE
        for (index in cleaList.indices) {
            // Each chip is wrap-content wide and 16dp tall; every chip after the first gets a 5dp
            // left gap.
            val params =
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ExtendUtil.dip2px(context, 16f))
            val model = cleaList[index]
            if (index != 0) {
                params.leftMargin = ExtendUtil.dip2px(context, 5f)
            }
            if (model.type == 1 && useImage) {
                //图片
                val image = McdImage(context)
                image.setScaleImageUrl(model.image)
                params.height = ExtendUtil.dip2px(context, 16f)
                super.addView(image, params)
            } else if (model.type == 2) {
                //描边文字
                val textView = TextView(context)
                textView.text = model.label
                // Color.parseColor throws IllegalArgumentException for a string it cannot read,
                // such as "abc", so both that case and an empty string fall back to gray 666666.
                var color = try {
                    if (TextUtils.isEmpty(model.color)) {
                        ContextCompat.getColor(context, R.color.lib_gray_666666)
                    } else {
                        Color.parseColor(model.color)
                    }
                } catch (e: IllegalArgumentException) {
                    ContextCompat.getColor(context, R.color.lib_gray_666666)
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
                textView.gravity = Gravity.CENTER
                // Long labels stay on one line and end in an ellipsis.
                textView.setSingleLine()
                textView.ellipsize = TextUtils.TruncateAt.END

                // Outlined style: a 1dp stroke with 3dp corners in the tag colour, and the text in
                // that same colour.
                val drawable = GradientDrawable()
                drawable.cornerRadius = BannerUtils.dp2px(3F)
                drawable.setStroke(BannerUtils.dp2px(1f).toInt(), color)

                textView.setPadding(
                    ExtendUtil.dip2px(context, 5f),
                    0,
                    ExtendUtil.dip2px(context, 5f),
                    0
                )
                textView.background = drawable
                textView.setTextColor(color)
                super.addView(textView, params)
            } else if (model.type == 3) {
                //实底文字
                val textView = TextView(context)
                textView.text = model.label
                // Same parsing as the outlined case, but the default is orange FFBC0D.
                var color = try {
                    if (TextUtils.isEmpty(model.color)) {
                        ContextCompat.getColor(context, R.color.lib_orange_FFBC0D)
                    } else {
                        Color.parseColor(model.color)
                    }
                } catch (e: IllegalArgumentException) {
                    ContextCompat.getColor(context, R.color.lib_orange_FFBC0D)
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
                textView.gravity = Gravity.CENTER

                textView.setSingleLine()
                textView.ellipsize = TextUtils.TruncateAt.END

                // Filled style: the tag colour fills a rounded rectangle, and the text below is
                // always white whatever the fill.
                val drawable = GradientDrawable()
                drawable.cornerRadius = BannerUtils.dp2px(3F)
                drawable.shape = GradientDrawable.RECTANGLE
                drawable.setColor(color)

                textView.setPadding(
                    ExtendUtil.dip2px(context, 5f),
                    0,
                    ExtendUtil.dip2px(context, 5f),
                    0
                )
                textView.background = drawable
                textView.setTextColor(ContextCompat.getColor(context, R.color.lib_white))

                super.addView(textView, params)
            }
        }
    }

}
