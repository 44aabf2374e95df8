/*
 * Handles the cancel button of the low-balance dialog: it clears the shared dialogShowing flag,
 * closes the dialog, and reports a failed pay result with code EA004 and the balance-lack hint.
 */
package app.pay.offline;

import android.view.View;

import cn.bramelio.mcbalancecard.plugin.R;

import pay.flow.PayWorkflow;
import app.dialog.prompt.CommonDialog;

public class BalanceLackCancelListener implements CommonDialog.DialogButtonListener2 {
    public final OffLineQrPayPresenter presenter;

    public BalanceLackCancelListener(OffLineQrPayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick2(View view, CommonDialog dialog) {
        OffLineQrPayPresenter.dialogShowing = false;
        dialog.dismiss();
        presenter.getView().onPayResult(PayWorkflow.Result.newFailure("EA004", presenter.getView().getContext().getString(R.string.hint_balance_lack_and_cancel)));
    }
}
