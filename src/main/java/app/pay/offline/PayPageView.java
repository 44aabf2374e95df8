/*
 * Contract for a payment-code screen: it reports a pay state, shows code text, recharge selection,
 * password input and the offline result, and sets a loading mode. Both dialog methods take
 * CommonDialog.DialogButtonListener2 callbacks.
 */
package app.pay.offline;

import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PayPwdInputDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLinePayResultDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectDataModel;

import app.dialog.prompt.CommonDialog;
import mvp.view.PayView;

public interface PayPageView extends PayView {

    int getPayState();

    void showPayCode(String text);

    void showRechargeSelect(RechargeAmtSelectDataModel rechargeAmtSelectDataModel);

    void setLoadingState(int mode);

    void showPayPwdInput(PayPwdInputDataModel payPwdInputDataModel);

    /**
     * Takes one listener, for retry, alongside the title, code and message.
     */
    void showConfirmDialog(String title, String code, String message, CommonDialog.DialogButtonListener2 retryListener);

    /**
     * Takes separate cancel and confirm listeners, with the balance as text.
     */
    void showDialog(String balance, CommonDialog.DialogButtonListener2 cancelListener, CommonDialog.DialogButtonListener2 confirmListener);

    void showOfflineResult(OffLinePayResultDataModel offLinePayResultDataModel);

}
