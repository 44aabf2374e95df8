/*
 * Small colour helpers that set a colour's alpha byte, parse colour strings with a fallback, and
 * build a SpannableStringBuilder in which each appended piece of text carries its own parsed
 * foreground colour.
 */
package com.elrotia.library.utils

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import com.elrotia.library.model.CustomTextColorMode

object ColorUtil {
    var DEFAULT_COLOR = Color.BLACK

    /**
     * 获取指定透明度的 color，percent 为0-1
     */
    fun getColorWithAlpha(percent: Float, color: Int): Int {
        // percent * 255 is clamped to 0..255 and shifted into the top byte, while the low 24 RGB
        // bits are kept. For example, 0.5 gives 127, which is alpha 0x7F.
        return (Math.min(255, Math.max(0, (percent * 255).toInt())) shl 24) + (color and 0x00ffffff)
    }

    /**
     * 转换 string 为 color
     */
    fun parseColor(color: String?, def: Int = DEFAULT_COLOR) : Int {
        if (TextUtils.isEmpty(color)) {
            return def
        }
        var intColor = def
        // Any parse failure, such as an unknown colour name, is logged and the default is
        // returned.
        try {
            intColor = Color.parseColor(color)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return intColor
    }

    /**
     * 转换 CustomColor list 为 ColorfulText String
     */
    fun setTextWithColor(originTag: ArrayList<CustomTextColorMode>?, defColor: Int? = DEFAULT_COLOR): SpannableStringBuilder {
        val ssb = SpannableStringBuilder()
        originTag ?: return ssb
        for (customColor in originTag) {
            ssb.append(customColor?.value)
            val charIndex = ssb.length - (customColor?.value?.length ?: 0)
            val endIndex = charIndex + (customColor?.value?.length ?: 0)
            if (charIndex >= 0) ssb.setSpan(ForegroundColorSpan(parseColor(customColor?.color, defColor ?: DEFAULT_COLOR)), charIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return ssb
    }
}
