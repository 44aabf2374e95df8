/*
 * Dismisses the dialog and reports an "EA004" failure with the localized "balance lacking,
 * cancelled" text when the cancel button of the insufficient-balance prompt is pressed.
 */
package app.wallet.setting.callback;

import android.view.View;

import cn.bramelio.mcbalancecard.plugin.R;
import pay.flow.PayWorkflow;
import app.dialog.prompt.CommonDialog;

public class BalanceCancelListener implements CommonDialog.DialogButtonListener2 {
    public final ConfirmNewPwdPresenter.AccountStatusCallback accountCallback;

    public BalanceCancelListener(ConfirmNewPwdPresenter.AccountStatusCallback accountCallback) {
        this.accountCallback = accountCallback;
    }

    @Override
    public void onClick2(View v, CommonDialog dialog) {
        dialog.dismiss();
        // The presenter is reached through the callback's presenter field, so this listener
        // reports through the same view that opened the account-status request.
        accountCallback.presenter.getView().onPayResult(PayWorkflow.Result.newFailure("EA004",
                accountCallback.presenter.getView().getContext().getString(R.string.hint_balance_lack_and_cancel)));
    }
}
