/*
 * Declares the confirm-new-password step: a presenter that resets or modifies the transaction
 * password, and a view supplying the re-entered password and showing success or an error.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common;

import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;

public interface ConfirmNewPwdContract {
    interface ConfirmNewPwdPresenter {
        void resetTransPwd();

        void modifyTransPwd();
    }

    interface ConfirmNewPwdView extends BaseViewAble {
        public String getConfirmNewPwd();

        public void showConfirmPwdSuccess();

        public void showPwdErrorView(String msg);

    }
}
