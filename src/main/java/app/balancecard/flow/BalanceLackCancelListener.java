/*
 * Cancel-button handler for the insufficient-balance dialog that AccountCheckCallback opens. It
 * closes the dialog and reports a cancelled result, not a failure, through the enclosing handler's
 * showResult, using the fixed code EA004.
 */
package app.balancecard.flow;

import android.view.View;

import pay.api.enums.ResultStatus;
import app.net.http.RequestResult;
import app.dialog.prompt.CommonDialog;
import cn.bramelio.mcbalancecard.plugin.R;

public class BalanceLackCancelListener implements CommonDialog.DialogButtonListener2 {
    public final TransactionHandler.AccountCheckCallback outer;

    public BalanceLackCancelListener(final TransactionHandler.AccountCheckCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onClick2(final View view, final CommonDialog dialog) {
        dialog.dismiss();
        // EA004 is the same code that RechargeAmountListener writes into params on the confirm
        // path.
        final RequestResult result = new RequestResult(ResultStatus.RESP_CANCEL.code, this.outer.handler.context.getString(R.string.hint_balance_lack_and_cancel), "EA004");
        this.outer.handler.showResult(result);
    }
}
