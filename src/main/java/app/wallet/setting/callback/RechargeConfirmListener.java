/*
 * Handles the confirm button of the insufficient-balance prompt built by AccountStatusCallback. It
 * dismisses the dialog, records "EA004" and the shortfall in the presenter's shared params, and
 * opens recharge amount selection for that shortfall. The selection model is marked IN_RECHARGE
 * under the ONLINE_TRANS main flow.
 */
package app.wallet.setting.callback;

import android.view.View;

import cn.bramelio.mcbalancecard.plugin.core.conf.WorkFlow;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectDataModel;
import app.dialog.prompt.CommonDialog;

public class RechargeConfirmListener implements CommonDialog.DialogButtonListener2 {
    public final String needRechargeAmount;
    public final ConfirmNewPwdPresenter.AccountStatusCallback accountCallback;

    public RechargeConfirmListener(ConfirmNewPwdPresenter.AccountStatusCallback accountCallback, String needRechargeAmount) {
        this.accountCallback = accountCallback;
        this.needRechargeAmount = needRechargeAmount;
    }

    @Override
    public void onClick2(View v, CommonDialog dialog) {
        dialog.dismiss();
        // These keys are written before copyFrom below so the copied model sees them;
        // needRechargeAmount is the amount minus the balance, as text.
        accountCallback.presenter.model.getParams().put("errorCode", "EA004");
        accountCallback.presenter.model.getParams().put("needRechargeAmount", needRechargeAmount);
        RechargeAmtSelectDataModel select = new RechargeAmtSelectDataModel(needRechargeAmount);
        select.copyFrom(accountCallback.presenter.model);
        select.setSubFlow(WorkFlow.IN_RECHARGE);
        select.setMainFlow(WorkFlow.ONLINE_TRANS);
        accountCallback.presenter.getView().showRechargeSelect(select);
    }
}
