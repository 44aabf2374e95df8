/*
 * A CountDownTimer tied to one cart row's ShopCarViewHolder. Each tick writes the remaining time
 * to the row's timeText. The finish writes 00:00 and calls the holder's listener.
 */
package com.elrotia.product.adapter.cart

import android.os.CountDownTimer
import java.util.Locale

/**
 * Counts down the time left to buy a cart row's add-on price and shows it as mm:ss on the row;
 * at the end the cart is told, so it can reload the prices.
 */
class AddonCountDownTimer(
    private val holder: ShopCarViewHolder,
    millisInFuture: Long,
    private val totalTime: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        holder.timeText?.text = formatRemaining(millisUntilFinished)
    }

    override fun onFinish() {
        holder.timeText?.text = formatRemaining(0)
        holder.listener?.onAddonDownTimeStop()
    }

    companion object {
        /** 65000 ms gives "01:05"; a started second counts as whole. */
        @JvmStatic
        fun formatRemaining(millis: Long): String {
            // Adding 999 before dividing rounds up: 1001 ms gives 2 seconds and "00:02", and 0
            // gives "00:00". Negative input is raised to 0 first.
            val seconds = (millis.coerceAtLeast(0) + 999) / 1000
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        }
    }
}
