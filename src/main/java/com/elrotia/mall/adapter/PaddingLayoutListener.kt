/*
 * Runs once after a tile's next layout. It measures the mark label's text width, turns that width
 * into a count of spaces in the content font, and writes the product name prefixed by those spaces
 * plus six.
 */
package com.elrotia.mall.adapter

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.mall.model.Redeem
import kotlin.jvm.internal.Ref

internal class PaddingLayoutListener(
    private val holder: RecyclerView.ViewHolder,
    private val paddingText:Ref.ObjectRef<String>,
    private val redeem: Redeem
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        (holder as IntegralListAdapter.LegoViewHolder).contentText?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        val width: Float? = holder.labelText?.paint?.measureText(
            holder.labelText?.text.toString()
        )
        val spaceWide: Float? = holder.contentText?.paint?.measureText(" ")

        // For example, a 60 px label with 12 px spaces gives 5 spaces, so 11 are prefixed in
        // total.
        val paddingNum = (width?.div(spaceWide ?: 0F))?.toInt()
        val padding = paddingNum ?: 0
        for (i in 0 until padding + 6) {
            paddingText.element += " "
        }
        holder.contentText?.text = paddingText.element + (redeem.name)
    }
}
