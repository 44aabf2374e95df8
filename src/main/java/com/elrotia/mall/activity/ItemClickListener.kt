/*
 * Routes taps on child views of order-confirmation rows to OrderConfirmActivity. The plus and
 * minus buttons call skuClick. The three gift choices call selectGift with the row position, that
 * row's item type and the choice code.
 */
package com.elrotia.mall.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import app.list.item.CheckoutItem
import com.elrotia.mall.R

/**
 * The order confirmation's row taps: the count's plus and minus, and the gift choices (one
 * receiver 1, several 2, no gift 0) of the gift row.
 */
class ItemClickListener(private val activity: OrderConfirmActivity) : OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A position out of range, or a row that is not a CheckoutItem, gives a null type, which
        // selectGift still receives.
        val type = (adapter.data.getOrNull(position) as? CheckoutItem)?.itemType
        when (view.id) {
            // The count buttons ignore the row; only the direction is passed.
            R.id.iv_spec_add -> activity.skuClick(true)
            R.id.iv_spec_subtract -> activity.skuClick(false)
            R.id.ctl_gift_only -> activity.selectGift(position, type, 1)
            R.id.ctl_gift_more -> activity.selectGift(position, type, 2)
            R.id.ctl_do_not_give_away -> activity.selectGift(position, type, 0)
        }
    }
}
