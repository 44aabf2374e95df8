/*
 * Turns a list of ElementText entries into one TextView per entry, added in list order, after
 * removing whatever an earlier setData call built.
 */
package com.elrotia.cms.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elrotia.cms.model.ElementText
import com.elrotia.library.R
import com.elrotia.library.utils.LogUtil

class CmsRichText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {

    fun setData(textList: List<ElementText?>) {
        removeAllViews()

        textList.forEach {
            // A null entry still produces an empty TextView with every fallback below applied.
            val textView = TextView(context)
            val type = it?.textType
            // Only the exact value "center" centers the text; any other align value, or null, uses
            // START.
            val align = if (it?.align == "center") Gravity.CENTER else Gravity.START
            textView.gravity = align
            if (type == ElementText.CONTENT) {
                // CONTENT entries get 15px of extra spacing between lines, and other types keep
                // the default.
                textView.setLineSpacing(15f, 1f)
            }
            textView.text = it?.text

           // A null or unparsable color makes parseColor throw; the failure is logged and the
           // library's lib_common_main_black color is used instead.
           textView.setTextColor( kotlin.runCatching {
               Color.parseColor(it?.color)
           }.onFailure {
                LogUtil.e("CmsRichText", "text color exception")
            }.getOrElse { ContextCompat.getColor(context, R.color.lib_common_main_black) })
            // The value is in sp because textSize uses scaled pixels; a missing size falls back to
            // 15.
            val size = it?.size?.toFloat() ?: 15f
            textView.textSize = size
            addView(textView)
        }
    }
}
