package app.pay.offline;

import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PayPwdInputDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLinePayResultDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectDataModel;

import app.dialog.prompt.CommonDialog;
import mvp.view.PayView;

public interface PayPageView extends PayView {

    int getPayMode();

    void showHint(String text);

    void showRechargeSelect(RechargeAmtSelectDataModel rechargeAmtSelectDataModel);

    void setPayMode(int mode);

    void showPayPwdInput(PayPwdInputDataModel payPwdInputDataModel);

    void showConfirmDialog(String message, CommonDialog.DialogButtonListener2 positiveListener, CommonDialog.DialogButtonListener2 negativeListener);

    void showDialog(String title, String message, String buttonText, CommonDialog.DialogButtonListener2 listener);

    void showPayResult(OffLinePayResultDataModel offLinePayResultDataModel);

}
