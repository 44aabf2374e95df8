/*
 * Cancel-button handler that works with a RetryContext instead of the account-check callback. It
 * closes the dialog and ends the payment as a failure through the context's handler. The message
 * uses the context's own Context with the locked-account string, and the result carries the given
 * code.
 */
package app.balancecard.flow;

import android.view.View;

import pay.api.enums.ResultStatus;
import app.net.http.RequestResult;
import app.dialog.prompt.CommonDialog;
import cn.bramelio.mcbalancecard.plugin.R;

public class PaymentFailListener implements CommonDialog.DialogButtonListener2 {
    public final RetryContext outer;
    public final String code;

    public PaymentFailListener(final RetryContext outer, final String code) {
        this.outer = outer;
        this.code = code;
    }

    @Override
    public void onClick2(final View view, final CommonDialog dialog) {
        dialog.dismiss();
        outer.handler.showResult(new RequestResult(ResultStatus.RESP_FAIL.code,
                outer.context.getString(R.string.error_account_locked), code));
    }
}
