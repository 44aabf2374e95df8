/*
 * Wallet task that opens the recharge screen when a token arrives. It uses the SDK's CancelRequest
 * with this activity's recharge handler.
 */
package app.pay.component.helper

import android.app.Activity
import app.api.AppConfig
import app.pay.component.event.RechargeCallback
import pay.api.WalletApi
import pay.api.model.CancelRequest
import pay.wallet.handler.WalletRechargeHandler

/**
 * Opens the wallet's recharge for the logged-in member once the wallet token is there; the payment
 * apps are reached through the app's recharge handler.
 */
class RechargeRequest(private val context: Activity, private val callback: RechargeCallback?) : WalletTask {

    override fun start(token: String) {
        // The request carries AppConfig.getAppMd(), the token, and a recharge handler bound to
        // this activity; the callback may be null.
        val request = CancelRequest("", AppConfig.getAppMd(), token, WalletRechargeHandler(context))
        WalletApi.openRecharge(context, request, callback)
    }
}
