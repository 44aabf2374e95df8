/*
 * Cancel-button handler for the locked-account dialog that AccountCheckCallback opens when
 * accStatus is AS02. It closes the dialog and ends the payment as a failure through the enclosing
 * TransactionHandler's showResult. The result carries the locked-account message and the status
 * code passed in, which is AS02 at that call site.
 */
package app.balancecard.flow;

import android.view.View;

import pay.api.enums.ResultStatus;
import app.net.http.RequestResult;
import app.dialog.prompt.CommonDialog;
import cn.bramelio.mcbalancecard.plugin.R;

public class AccountLockedCancelListener implements CommonDialog.DialogButtonListener2 {
    /**
     * Gives access to the enclosing TransactionHandler through its handler field, which supplies
     * both the Context for the message and showResult.
     */
    public final TransactionHandler.AccountCheckCallback outer;
    public final String code;

    public AccountLockedCancelListener(final TransactionHandler.AccountCheckCallback outer, final String code) {
        this.outer = outer;
        this.code = code;
    }

    @Override
    public void onClick2(final View view, final CommonDialog dialog) {
        dialog.dismiss();
        outer.handler.showResult(new RequestResult(ResultStatus.RESP_FAIL.code,
                outer.handler.context.getString(R.string.error_account_locked), code));
    }
}
