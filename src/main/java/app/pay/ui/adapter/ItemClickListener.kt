/*
 * Handles a tap on a payment channel row. The adapter's selected index moves to this row, the
 * previously selected row is redrawn with a payload, and the cashier callback receives the channel
 * code, shown name, card number and both status flags.
 */
package app.pay.ui.adapter

import android.view.View
import com.elrotia.pay.adapter.PaymentAdapter
import com.elrotia.pay.model.ChannelInfo

/**
 * A tap on a usable channel row. The gift-card channel with several cards (status 2) asks for the
 * card list first; any other row becomes the selected channel: the old and new rows refresh their
 * check mark (payload update) and the cashier is told the channel, its shown name and the card.
 */
class ItemClickListener(
    private val adapter: PaymentAdapter,
    private val info: ChannelInfo,
    private val index: Int,
    private val holder: PaymentAdapter.PaymentViewHolder,
    private val isPwStatus4: Boolean,
    private val isPwStatus2: Boolean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // This branch returns before the selection changes, so the previously checked row stays
        // checked until a card is picked.
        if ("EXPRESSPAY" == info.code && info.status == 2) {
            adapter.callback?.getGiftCardList()
            return
        }
        val previous = adapter.selectedIndex
        adapter.selectedIndex = index
        // Only a different, previously set row (index 0 or above) is redrawn; for example, an
        // index of -1 or a repeat tap on the same row skips it. The payload value is passed as
        // given.
        if (previous >= 0 && previous != index) {
            adapter.notifyItemChanged(previous, 0xffffffff.toInt())
        }
        holder.btnCheck.isSelected = true
        // isPwStatus4 selects pwName over name; a null name becomes an empty string, and so does a
        // null code on the next line.
        val name = if (isPwStatus4) info.pwName ?: "" else info.name ?: ""
        adapter.callback?.selectPaymentMethod(info.code ?: "", name, adapter.cardNo, isPwStatus4, isPwStatus2)
    }
}
