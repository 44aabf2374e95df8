/*
 * Android's CountDownTimer calls onTick once per interval and onFinish once at the end. Both write
 * to the row's optional time text, and only onFinish reaches the cart, through the row's optional
 * callback.
 */
package app.product.upgradecombo

import android.os.CountDownTimer
import com.elrotia.product.adapter.cart.AddonCountDownTimer
import com.elrotia.product.adapter.cart.ShopCarDepositViewHolder

/**
 * Counts down the time left to buy a deposit row's add-on price and shows it as mm:ss on the row;
 * at the end the cart is told, so it can reload the prices.
 */
class DepositCountDownTimer(
    private val holder: ShopCarDepositViewHolder,
    millisInFuture: Long,
    private val totalTime: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        holder.timeText?.text = AddonCountDownTimer.formatRemaining(millisUntilFinished)
    }

    override fun onFinish() {
        // The last tick comes before zero is reached, so the text is set to zero here instead of
        // being left at that tick's value.
        holder.timeText?.text = AddonCountDownTimer.formatRemaining(0)
        holder.callback?.onAddonDownTimeStop()
    }
}
