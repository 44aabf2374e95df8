/*
 * Contract for the screen that AgreementPresenter drives: progress from the web view, then a move
 * to password setup.
 */
package app.openaccount.agreement;

import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.SetTransPwdDataModel;

import mvp.view.PayView;

public interface AgreementView extends PayView {

    void showProgress(int progress);

    void showSetPwd(SetTransPwdDataModel model);
}
