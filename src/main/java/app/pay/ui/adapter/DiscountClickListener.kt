/*
 * Passes a tap on a channel's discount line to the adapter's callback, together with that
 * channel's discount title and link. With no callback set, the tap does nothing.
 */
package app.pay.ui.adapter

import android.view.View
import com.elrotia.pay.adapter.PaymentAdapter
import com.elrotia.pay.model.ChannelInfo

/** A channel's discount line: the discount's page opens under its title. */
class DiscountClickListener(private val adapter: PaymentAdapter, private val info: ChannelInfo) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.callback?.showDiscountInfo(info.discountTitle, info.discountUrl)
    }
}
