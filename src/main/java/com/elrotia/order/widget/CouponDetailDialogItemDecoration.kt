/*
 * Spaces the items of the coupon detail dialog's list by giving every item view a 10dp bottom
 * margin, converted to pixels with the dialog's context, while the offset rectangle stays as the
 * superclass sets it.
 */
package com.elrotia.order.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.order.dialog.CouponDetailDialog
import com.elrotia.library.utils.ExtendUtil

/**
 * 优惠券明细弹框RecyclerView分割线对象
 */
class CouponDetailDialogItemDecoration(val dialog: CouponDetailDialog): RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val lp = view.layoutParams as RecyclerView.LayoutParams
        lp.bottomMargin = ExtendUtil.dip2px(dialog.context, 10f)
    }
}
