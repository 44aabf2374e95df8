/*
 * Extends the coupon error list with an action button on each row. Rows come from a separate
 * single-coupon layout. A click on the button calls listener with the coupon, the row's outer card
 * layout and extraFlag. Binding runs the parent's image, title, count and period logic first.
 */
package com.elrotia.library.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.CouponErrorDialog
import com.elrotia.library.R
import com.elrotia.library.model.cart.CartCoupon

class CouponSingleErrorAdapter(
    private val context2: Context,
    coupons: List<CartCoupon>?,
    val extraFlag: Boolean? = false
) : CouponConflictErrorAdapter(context2, coupons) {

    /**
     * The listener is read at click time, so it can be set after binding; while it is null, clicks
     * do nothing.
     */
    var listener: CouponErrorDialog.Listener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val cart = getItem(position) ?: return
        if (holder is CardViewHolder) {
            holder.buttonView?.text = cart.button?.text ?: ""
            holder.buttonView?.setOnClickListener {
                listener?.onCouponActionWithView(cart, holder.cardLayout, extraFlag)
            }
        } else if (holder is CouponViewHolder) {
            // The label is empty when the coupon has no button or no button text.
            holder.removeView?.text = cart.button?.text ?: ""
            holder.removeView?.setOnClickListener {
                listener?.onCouponActionWithView(cart, holder.cardLayout, extraFlag)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context2).inflate(R.layout.lib_list_item_single_coupon, parent, false)
        return CouponViewHolder(view)
    }

    // 无视图构造，父类的非空检查会抛出异常
    class CardViewHolder protected constructor() : CouponConflictErrorAdapter.CardViewHolder(null as View) {
        var buttonView: TextView? = null // 按钮
        var cardLayout: RelativeLayout? = null // 外层布局
    }

    /**
     * Adds the remove button and the outer card layout, found by id; the parent constructors have
     * already found the image, title, count and period views.
     */
    class CouponViewHolder(itemView: View) : CouponConflictErrorAdapter.CouponViewHolder(itemView) {
        var removeView: TextView? = null
        var cardLayout: RelativeLayout? = null // 外层布局

        init {
            removeView = itemView.findViewById(R.id.tv_remove)
            cardLayout = itemView.findViewById(R.id.rl_card_view)
        }
    }
}
