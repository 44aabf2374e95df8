/*
 * Wallet task that opens the offline pay code when PayTaskSubscriber supplies a token. It builds
 * the SDK's query request from the token and this activity.
 */
package app.pay.component.helper

import android.app.Activity
import app.api.AppConfig
import app.pay.component.event.OfflinePayCallback
import pay.api.WalletApi
import pay.api.model.QueryRequest
import pay.wallet.handler.WalletRechargeHandler

/**
 * Opens the wallet's offline pay code for the logged-in member once the wallet token is there (a
 * recharge from that screen reaches the payment apps through the app's recharge handler).
 */
class OfflinePayTask(private val context: Activity, private val callback: OfflinePayCallback?) : WalletTask {

    override fun start(token: String) {
        // The request carries AppConfig.getAppMd(), the fresh token, and a new recharge handler
        // bound to this activity.
        val request = QueryRequest("", AppConfig.getAppMd(), token, WalletRechargeHandler(context))
        WalletApi.openOfflinePay(context, request, callback)
    }
}
