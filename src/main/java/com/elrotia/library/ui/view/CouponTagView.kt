/*
 * Builds a wrapping row of small tags from a list of TagItem, adding one child view per item to
 * this AutoLineLinearLayout. A call with a non-empty list replaces the previous children. Type 1
 * becomes a McdImage loaded from its URL, type 2 an outlined text tag and type 3 a filled text
 * tag, all 16dp high. Items of any other type add no view.
 */
package com.elrotia.library.ui.view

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

import com.elrotia.library.R
import com.elrotia.library.ui.AutoLineLinearLayout
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.utils.ExtendUtil

class CouponTagView : AutoLineLinearLayout {

    constructor( context : Context):super(context) {}

    constructor( context : Context ,  attrs : AttributeSet):super(context,attrs) {}

    constructor( context : Context,  attrs :  AttributeSet,  defStyleAttr : Int):super(context,attrs,defStyleAttr) {}

    /**
     * @param showImage 是否显示图片
     */
    fun setTags(list: ArrayList<TagItem>?, showImage: Boolean = true) {
        // Null entries are dropped first. An empty result hides the view and returns before
        // removeAllViews, so the old tags stay attached but invisible until a non-empty list
        // arrives.
        val realList = ExtendUtil.removeNull(list)
        if (realList.isEmpty()) {
            this.visibility = View.GONE
            return
        }
        this.removeAllViews()
        this.visibility = View.VISIBLE
        for (i in realList.indices) {
            val itemLayoutParams =  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ExtendUtil.dip2px(context, 16f))
            val item = realList[i]

            // The 5dp gap goes on every item except index 0 of the filtered list. If that first
            // item adds no view (an image tag with showImage false, or an unknown type), the first
            // view actually added still carries the margin.
            if (i != 0) {
                itemLayoutParams.leftMargin = ExtendUtil.dip2px(context, 5f)
            }
            // With showImage false an image item falls through to the later branches, which match
            // only types 2 and 3, so it adds nothing.
            if (item.type == 1 && showImage) {
                val mcdImage =  McdImage(context)

                mcdImage.setScaleImageUrl(item.imageUrl)
                itemLayoutParams.height = ExtendUtil.dip2px(context, 16f)
                addView(mcdImage, itemLayoutParams)
            } else if(item.type == 2){
                val textView = TextView(context)
                textView.text = item.text
                // A null or empty colour, or one Color.parseColor rejects, falls back to the gray
                // resource. For example "#FF0000" gives red, while "#12" throws
                // IllegalArgumentException and gets the gray.
                val color = try {
                    if (item.textColor.isNullOrEmpty()) {
                        ContextCompat.getColor(context,R.color.lib_gray_666666)
                    } else {
                        Color.parseColor(item.textColor)
                    }
                } catch (e:IllegalArgumentException) {
                    ContextCompat.getColor(context,R.color.lib_gray_666666)
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
                textView.gravity = Gravity.CENTER
                textView.setSingleLine()
                textView.ellipsize = TextUtils.TruncateAt.END
                val drawable = GradientDrawable()
                drawable.cornerRadius = BannerUtils.dp2px(3f)
                // One colour draws both the 1dp outline and the text; no fill is set, so the
                // inside of the rounded rectangle stays empty.
                drawable.setStroke(BannerUtils.dp2px(1f).toInt(), color)
                textView.setPadding(ExtendUtil.dip2px(context,5f), 0, ExtendUtil.dip2px(context,5f), 0)
                textView.background = drawable
                textView.setTextColor(color)
                addView(textView, itemLayoutParams)
            }else if(item.type == 3)
            {
                val textView = TextView(context)
                textView.text = item.text
                // Parses and falls back the same way as type 2, but with the orange resource. Here
                // the colour fills the rectangle and the text is always white.
                val color = try {
                    if (item.textColor.isNullOrEmpty()) {
                        ContextCompat.getColor(context,R.color.lib_orange_FFBC0D)
                    } else {
                        Color.parseColor(item.textColor)
                    }
                } catch (e:IllegalArgumentException) {
                    ContextCompat.getColor(context,R.color.lib_orange_FFBC0D)
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
                textView.gravity = Gravity.CENTER
                textView.setSingleLine()
                textView.ellipsize = TextUtils.TruncateAt.END
                val drawable = GradientDrawable()
                drawable.cornerRadius = BannerUtils.dp2px(3f)
                drawable.setShape(GradientDrawable.RECTANGLE)
                drawable.setColor(color)
                textView.setPadding(ExtendUtil.dip2px(context,5f), 0, ExtendUtil.dip2px(context,5f), 0)
                textView.background = drawable
                textView.setTextColor(ContextCompat.getColor(context,R.color.lib_white))
                addView(textView, itemLayoutParams)
            }
        }
    }

    /**
     * A plain holder that callers fill in. The strings default to empty and type to 0, which
     * setTags skips, so an item shows only once its type is set.
     */
    class TagItem {
        var text: String? = ""
        var imageUrl: String? = ""
        var textColor: String? = ""
        /**
         * 1:图片标签
         * 2:文本标签
         * 3:纯色标签
         */
        var type: Int = 0
    }
}
