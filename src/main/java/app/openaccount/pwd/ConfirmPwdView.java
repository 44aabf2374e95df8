/*
 * Contract for the confirm-password screen. Within this document, ConfirmPwdPresenter calls only
 * dismissLoading and showSetPwdResult on it.
 */
package app.openaccount.pwd;

import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.SetTransPwdResultDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLineQrPayDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectDataModel;

import mvp.view.PayView;

public interface ConfirmPwdView extends PayView {


    String getPwd();

    void showMessage(String message);

    void dismissLoading();

    void showOfflineQr(OffLineQrPayDataModel model);

    void showRechargeSelect(RechargeAmtSelectDataModel model);

    void showSetPwdResult(SetTransPwdResultDataModel model);

    void showPwdHint();

}
