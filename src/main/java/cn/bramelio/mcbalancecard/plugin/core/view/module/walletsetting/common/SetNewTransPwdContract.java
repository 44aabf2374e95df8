/*
 * Declares the set-new-password step: a presenter that checks the entered password, and a view
 * that supplies it, shows errors or an input hint, and opens the confirm page.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common;

import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;

public interface SetNewTransPwdContract {
    interface SetNewTransPwdPresenter {
        void setCheckTransPwd();
    }

    interface SetNewTransPwdView extends BaseViewAble {
        void showPwdSetErrorView(String msg);

        void jumpToConfirmNewPwdPage(ConfirmNewPwdDataModel checkUserPhoneDataModel);

        String getNewTransPwd();

        void showSafePwdInputHintWindow();
    }
}
