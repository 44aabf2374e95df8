/*
 * Handles the recharge button of the low-balance dialog: it clears dialogShowing, closes the
 * dialog, and opens the recharge selection with a model built from the shortfall and filled from
 * the presenter's model through copyFrom.
 */
package app.pay.offline;

import android.view.View;

import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectDataModel;

import app.dialog.prompt.CommonDialog;

public class RechargeRedirectListener implements CommonDialog.DialogButtonListener2 {
    public final OffLineQrPayPresenter presenter;
    /**
     * The shortfall string computed by BalanceQueryCallback, for example "15.50", not the order
     * amount.
     */
    public final String amount;

    public RechargeRedirectListener(OffLineQrPayPresenter presenter, String amount) {
        this.presenter = presenter;
        this.amount = amount;
    }

    @Override
    public void onClick2(View view, CommonDialog dialog) {
        OffLineQrPayPresenter.dialogShowing = false;
        dialog.dismiss();
        RechargeAmtSelectDataModel model = new RechargeAmtSelectDataModel(amount);
        model.copyFrom(presenter.model);
        presenter.getView().showRechargeSelect(model);
    }
}
