/*
 * Confirm-button handler for the insufficient-balance dialog. It closes the dialog and marks the
 * handler's shared params with errorCode EA004 and the shortfall as needRechargeAmount. It then
 * passes the whole map to handleResponse so the subclass can act on the recharge choice.
 */
package app.balancecard.flow;

import android.view.View;

import app.dialog.prompt.CommonDialog;
import org.json.JSONObject;

public class RechargeAmountListener implements CommonDialog.DialogButtonListener2 {
    public final TransactionHandler.AccountCheckCallback outer;
    public final String amount;

    public RechargeAmountListener(final TransactionHandler.AccountCheckCallback outer, final String amount) {
        this.outer = outer;
        this.amount = amount;
    }

    @Override
    public void onClick2(final View view, final CommonDialog dialog) {
        dialog.dismiss();
        // params was filled from the account response just before the dialog opened, so balance
        // and the other account fields travel along with these two keys.
        this.outer.handler.params.put("errorCode", "EA004");
        this.outer.handler.params.put("needRechargeAmount", amount);
        this.outer.handler.handleResponse(this.outer.handler.context, this.outer.handler.request, new JSONObject(this.outer.handler.params));
    }
}
