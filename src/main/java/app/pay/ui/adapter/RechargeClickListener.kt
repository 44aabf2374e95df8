/*
 * Passes a tap on a channel's top-up button to the adapter's callback, which starts the recharge;
 * with no callback set, nothing happens.
 */
package app.pay.ui.adapter

import android.view.View
import com.elrotia.pay.adapter.PaymentAdapter

/** The top-up button of a channel that needs one first (status 3). */
class RechargeClickListener(private val adapter: PaymentAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.callback?.clickRecharge()
    }
}
