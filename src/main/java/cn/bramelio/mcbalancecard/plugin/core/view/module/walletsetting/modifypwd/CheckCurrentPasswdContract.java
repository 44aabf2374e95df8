/*
 * Declares the check-current-password step of a password change: a presenter that verifies the
 * current password, and a view that supplies it, shows errors and opens the set-new-password page.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.modifypwd;

import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.SetNewTransPwdDataModel;

public interface CheckCurrentPasswdContract {
    interface CheckCurrentPasswPresenterAble {
        void toCheckCurrentPwd();
    }

    interface CheckCurrentPasswdView extends BaseViewAble {
        void showPwdSetErrorView(String msg);

        void jumpToSetNewTransPwdPage(SetNewTransPwdDataModel setNewTransPwdDataModel);

        String getCurrentPwd();
    }
}
