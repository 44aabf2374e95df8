/*
 * Contract for choosing and submitting red packets, with a coupon-picking dialog that reports back
 * through a callback.
 */
package app.redpacket.contract

import android.content.Context
import com.elrotia.user.model.RedPacketSubmitModel
import java.util.ArrayList

interface RedPacketChooseView {

    fun updateSubmitResult(list: RedPacketSubmitModel?)

    fun submitRedPacket()

    fun showSubmitResult(any: Any?)

    fun showChooseCouponDialog(context: Context, callback: ChooseCouponCallback)

    interface ChooseCouponCallback {
        // Receives the chosen list and an index into that list.
        fun onChooseCouponGet(list: List<RedPacketSubmitModel.RedPacketListModel>, index: Int)
    }
}
