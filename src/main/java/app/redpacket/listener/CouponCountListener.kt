/*
 * Connects a NumberEditView's count changes to one coupon entry in the red packet coupon list.
 * Each callback stores the new number in the coupon model, with null becoming 0, then posts a
 * count event through the adapter's static helper. Typed input also shows or hides the row's
 * overflow tip.
 */
package app.redpacket.listener

import android.content.Context
import android.view.View
import com.elrotia.library.ui.view.NumberEditView
import com.elrotia.user.R
import com.elrotia.user.adapter.RedPacketCouponListAdapter
import com.elrotia.user.model.CategoryCouponList

class CouponCountListener(
    val adapter: RedPacketCouponListAdapter,
    val couponModel: CategoryCouponList.CouponMapModel,
    val holder: RedPacketCouponListAdapter.CouponViewHolder,
    val context: Context,
) : NumberEditView.OnNumberChangeListener {

    override fun onIncrease(number: Long?) {
        // The Long is narrowed with toInt; for example, 5L stores 5.
        couponModel.count = number?.toInt() ?: 0
        RedPacketCouponListAdapter.postCouponCountEvent(adapter)
    }

    override fun onDecrease(number: Long?) {
        couponModel.count = number?.toInt() ?: 0
        RedPacketCouponListAdapter.postCouponCountEvent(adapter)
    }

    override fun onInput(number: Long?, overflow: Boolean) {
        couponModel.count = number?.toInt() ?: 0
        if (overflow) {
            // On overflow, the icon and the text appear together, and the message contains the
            // typed number; for example, input 120 gives a tip with "120".
            holder.tipImage.visibility = View.VISIBLE
            holder.tipText.visibility = View.VISIBLE
            holder.tipText.text = context.getString(R.string.user_redpacket_card_overflow, number.toString())
        } else {
            holder.tipImage.visibility = View.GONE
            holder.tipText.visibility = View.GONE
        }
        RedPacketCouponListAdapter.postCouponCountEvent(adapter)
    }
}
