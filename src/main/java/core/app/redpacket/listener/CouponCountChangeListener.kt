/*
 * Keeps a coupon row's chosen count in its model as the row's number editor changes. Every
 * callback writes the count into couponModel before asking the adapter to recount. A typed-in
 * value also shows or hides the overflow tip.
 */
package core.app.redpacket.listener

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elrotia.library.ui.view.NumberEditView
import com.elrotia.user.R
import com.elrotia.user.adapter.PublicRedPacketCouponListAdapter
import com.elrotia.user.adapter.RedPacketCouponListAdapter
import com.elrotia.user.model.RedPacketPublicCouponModel

/**
 * Binds a public coupon row's counter to its model: the chosen count is written back, an
 * overflow shows the tip, and the totals are posted again.
 */
open class CouponCountChangeListener(
    val adapter: PublicRedPacketCouponListAdapter,
    val couponModel: RedPacketPublicCouponModel.CouponModel,
    private val tipImage: ImageView,
    private val tipText: TextView,
    val context: Context,
) : NumberEditView.OnNumberChangeListener {

    /**
     * Takes the tip views from a coupon row's view holder.
     */
    constructor(adapter: PublicRedPacketCouponListAdapter, couponModel: RedPacketPublicCouponModel.CouponModel,
                holder: RedPacketCouponListAdapter.CouponViewHolder, context: Context) :
            this(adapter, couponModel, holder.tipImage, holder.tipText, context)

    override fun onIncrease(number: Long?) {
        // A null number counts as 0.
        couponModel.chooseCount = number?.toInt() ?: 0
        PublicRedPacketCouponListAdapter.notifyCountChanged(adapter)
    }

    override fun onDecrease(number: Long?) {
        couponModel.chooseCount = number?.toInt() ?: 0
        PublicRedPacketCouponListAdapter.notifyCountChanged(adapter)
    }

    override fun onInput(number: Long?, overflow: Boolean) {
        couponModel.chooseCount = number?.toInt() ?: 0
        // Both tip views follow the overflow flag, so a valid entry hides a tip shown earlier.
        tipImage.visibility = if (overflow) View.VISIBLE else View.GONE
        tipText.visibility = if (overflow) View.VISIBLE else View.GONE
        if (overflow) {
            // The tip names the model's count, formatted into the overflow string.
            tipText.text = context.getString(R.string.user_redpacket_card_overflow, couponModel.count.toString())
        }
        PublicRedPacketCouponListAdapter.notifyCountChanged(adapter)
    }
}
