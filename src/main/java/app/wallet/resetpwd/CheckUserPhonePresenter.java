/*
 * Binds a CheckUserPhoneDataModel to a ResetPwdView through BasePresenter and adds no logic; the
 * reset password callbacks in this package read its model and view.
 */
package app.wallet.resetpwd;

import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.resetpwd.CheckUserPhoneDataModel;

import mvp.view.BasePresenter;

/**
 * 重置密码流程的Presenter
 */

public class CheckUserPhonePresenter extends BasePresenter<CheckUserPhoneDataModel, ResetPwdView> implements ResetPhoneFlowTag {
    public CheckUserPhonePresenter(CheckUserPhoneDataModel model) {
        super(model);
    }
}
