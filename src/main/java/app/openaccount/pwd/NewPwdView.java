/*
 * Contract for new-password screens, with moves to the set, confirm-new and confirm steps.
 * SetPwdPresenter calls only hideLoading and finishPage, both in onStart.
 */
package app.openaccount.pwd;

import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.ConfirmTransPwdDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.ConfirmNewPwdDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.SetNewTransPwdDataModel;

import mvp.view.PayView;

public interface NewPwdView extends PayView {


    String getNewPwd();

    void setNewPwd(String message);

    void finishPage();

    void hideLoading();

    void showSetNewPwd(SetNewTransPwdDataModel model);

    void showConfirmNewPwd(ConfirmNewPwdDataModel model);

    void showConfirmPwd(ConfirmTransPwdDataModel model);

}
