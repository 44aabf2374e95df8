/*
 * The decoration and its Builder both work from the same gapDp: each card is padded by half the
 * gap on each side, so two neighbours' halves add up to one full gap.
 */
package com.elrotia.user.dialog.coupon.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.utils.ExtendUtil

/**
 * The spacing of the pick-one dialog's coupon cards: each card keeps half the gap on either side.
 */
class CustomItemDecoration(context: Context, builder: Builder) : RecyclerView.ItemDecoration() {

    /**
     * Integer halving drops an odd pixel, so a 15 px gap gives 7 on each side.
     */
    private val halfGap = ExtendUtil.dip2px(context, builder.gapDp.toFloat()) / 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = halfGap
        outRect.right = halfGap
    }

    /**
     * The card width for the screen: the screen less a peek and a gap on each of the given sides.
     */
    class Builder(private val context: Context, private val sides: Int, private val peekDp: Int, val gapDp: Int) {

        fun build(): Float {
            // At 3 px per dp, a peek of 20 and a gap of 10 give 90 px a side; two sides on a 1080
            // px screen leave 900.
            val side = ExtendUtil.dip2px(context, peekDp.toFloat()) + ExtendUtil.dip2px(context, gapDp.toFloat())
            return (ExtendUtil.getScreenWidth(context) - sides * side).toFloat()
        }
    }
}
