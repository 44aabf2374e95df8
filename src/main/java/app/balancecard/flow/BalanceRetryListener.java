/*
 * Confirm-button handler for the locked-account dialog. It closes the dialog and replaces the
 * handler's shared params map with the account-check response. It then feeds that map back into
 * handleResponse as a new JSONObject, so the subclass decides the next step.
 */
package app.balancecard.flow;

import android.view.View;

import app.dialog.prompt.CommonDialog;
import app.util.SafeJsonUtil;

import org.json.JSONObject;

public class BalanceRetryListener implements CommonDialog.DialogButtonListener2 {
    public final TransactionHandler.AccountCheckCallback outer;
    public final JSONObject response;

    public BalanceRetryListener(final TransactionHandler.AccountCheckCallback outer, final JSONObject response) {
        this.outer = outer;
        this.response = response;
    }

    @Override
    public void onClick2(final View view, final CommonDialog dialog) {
        dialog.dismiss();
        // Any earlier params content is dropped here, unlike RechargeAmountListener, which adds to
        // the existing map.
        this.outer.handler.params = SafeJsonUtil.toMap(response);
        this.outer.handler.handleResponse(this.outer.handler.context, this.outer.handler.request, new JSONObject(this.outer.handler.params));
    }
}
