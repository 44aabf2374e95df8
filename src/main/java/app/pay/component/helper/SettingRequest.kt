/*
 * Wallet task that opens the wallet settings when a token arrives. The phone number and an invoice
 * handler for this activity go in the SDK's LoginRequest.
 */
package app.pay.component.helper

import android.app.Activity
import app.api.AppConfig
import app.pay.component.event.SettingCallback
import pay.api.WalletApi
import pay.api.model.LoginRequest
import pay.wallet.handler.InvoiceHandler

/**
 * Opens the wallet settings for the logged-in member once the wallet token is there; phoneNumber is
 * the member's masked phone number, and invoices are asked for through the app's invoice handler.
 */
class SettingRequest(
    private val phoneNumber: String,
    private val context: Activity,
    private val callback: SettingCallback?
) : WalletTask {

    override fun start(token: String) {
        // The phone number is passed exactly as the caller gave it.
        val request = LoginRequest(phoneNumber, AppConfig.getAppMd(), token, InvoiceHandler(context))
        WalletApi.openSetting(context, request, callback)
    }
}
