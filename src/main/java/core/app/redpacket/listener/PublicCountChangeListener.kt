package core.app.redpacket.listener

import android.content.Context
import com.elrotia.user.adapter.PublicRedPacketCouponListAdapter
import com.elrotia.user.adapter.RedPacketCouponListAdapter
import com.elrotia.user.model.RedPacketPublicCouponModel

/**
 * Binds a public recharge card row's counter to its model, as a coupon row's is bound.
 */
class PublicCountChangeListener(
    adapter: PublicRedPacketCouponListAdapter,
    couponModel: RedPacketPublicCouponModel.CouponModel,
    holder: RedPacketCouponListAdapter.CardViewHolder,
    context: Context,
) : CouponCountChangeListener(adapter, couponModel, holder.tipImage, holder.tipText, context)
