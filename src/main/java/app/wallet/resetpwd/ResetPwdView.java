/*
 * View contract that the reset password callbacks drive: showing errors, moving to the new
 * password step with its model, and reporting completion.
 */
package app.wallet.resetpwd;

import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.SetNewTransPwdDataModel;

import mvp.view.PayView;

/**
 * @desc: 重置密码流程View
 */

public interface ResetPwdView extends PayView{
    String getButtonText();

    void showError(String display);

    void navigateToSetNewPwd(SetNewTransPwdDataModel dataModel);

    void onPasswordReset();
}
