/*
 * Declares the two roles of the wallet settings home screen: a presenter that switches
 * password-free payment on or off, and a view that shows either payment state and opens the modify
 * or reset password pages, each handed its data model.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting;

import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.modifypwd.CheckCurrentPasswdDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.resetpwd.CheckUserPhoneDataModel;

public interface WalletSettingHomeContract {
    interface WalletSettingHomePresenterAble {
        void toSetUnTransPwd(boolean freeTransPwd);
    }

    interface WalletSettingHomeView extends BaseViewAble {
        public void showUserNoHasUnPasswdPayView(String msg);

        public void showUserHasUnPasswdPayView(String msg);

        public void jumpToModifyTransPasswdPage(CheckCurrentPasswdDataModel checkCurrentPasswdDataModel);

        public void jumpToResetTransPasswdPage(CheckUserPhoneDataModel checkUserPhoneDataModel);
    }
}
