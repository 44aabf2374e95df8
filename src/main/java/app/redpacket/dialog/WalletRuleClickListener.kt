/*
 * Opens the wallet rules web page, whose address is a string resource, with the dialog's activity
 * as context; the dialog stays open.
 */
package app.redpacket.dialog

import android.view.View
import app.router.UrlRouter
import com.elrotia.user.R
import com.elrotia.user.model.RechargeCardInfo

class WalletRuleClickListener(private val dialog: RechargeInfoDialog, info: RechargeCardInfo) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.activity.run { UrlRouter.openWebUrl(this, this.getString(R.string.user_wallet_rule_url)) }
    }
}
