package app.redpacket.contract

import app.ui.loading.LoadingDialogView
import com.elrotia.user.model.RedPacketCouponModel
import com.elrotia.user.model.RedPacketPublicCouponModel

/**
 * MVP接口：红包券
 */
interface RedPacketCouponView: LoadingDialogView {

    /**
     * Pair of personal and public coupon data (either may be missing); null means nothing to show.
     */
    fun updateView(data: Pair<RedPacketCouponModel?, RedPacketPublicCouponModel?>?)

    fun onDataError()
}
