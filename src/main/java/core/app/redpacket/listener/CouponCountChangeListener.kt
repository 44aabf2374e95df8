package core.app.redpacket.listener

import android.content.Context
import android.view.View
import com.elrotia.library.ui.view.NumberEditView
import com.elrotia.user.R
import com.elrotia.user.adapter.PublicRedPacketCouponListAdapter
import com.elrotia.user.adapter.RedPacketCouponListAdapter
import com.elrotia.user.model.RedPacketPublicCouponModel

/**
 * Binds a public coupon row's counter to its model: the chosen count is written back, an
 * overflow shows the tip, and the totals are posted again.
 */
class CouponCountChangeListener(
    val adapter: PublicRedPacketCouponListAdapter,
    val couponModel: RedPacketPublicCouponModel.CouponModel,
    val holder: RedPacketCouponListAdapter.CouponViewHolder,
    val context: Context,
) : NumberEditView.OnNumberChangeListener {

    override fun onIncrease(number: Long?) {
        couponModel.chooseCount = number?.toInt() ?: 0
        PublicRedPacketCouponListAdapter.notifyCountChanged(adapter)
    }

    override fun onDecrease(number: Long?) {
        couponModel.chooseCount = number?.toInt() ?: 0
        PublicRedPacketCouponListAdapter.notifyCountChanged(adapter)
    }

    override fun onInput(number: Long?, overflow: Boolean) {
        couponModel.chooseCount = number?.toInt() ?: 0
        holder.tipImage.visibility = if (overflow) View.VISIBLE else View.GONE
        holder.tipText.visibility = if (overflow) View.VISIBLE else View.GONE
        if (overflow) {
            holder.tipText.text = context.getString(R.string.user_redpacket_card_overflow, couponModel.count.toString())
        }
        PublicRedPacketCouponListAdapter.notifyCountChanged(adapter)
    }
}
