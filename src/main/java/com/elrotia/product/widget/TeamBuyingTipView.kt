/*
 * Text view listing a group's tip texts, one per line.
 */
package com.elrotia.product.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.elrotia.product.model.MenuGroupBuyingInfo

/**
 * The group order notice in the menu title bar: the tips of the group (who has chosen what),
 * one per line.
 */
class TeamBuyingTipView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setData(tips: ArrayList<MenuGroupBuyingInfo.TipInfo>?) {
        // Null tips, null texts and empty texts are dropped, so "A", "", "B" gives two lines; a
        // null list clears the text.
        text = tips?.mapNotNull { it?.text?.takeIf { t -> t.isNotEmpty() } }?.joinToString("\n") ?: ""
    }
}
