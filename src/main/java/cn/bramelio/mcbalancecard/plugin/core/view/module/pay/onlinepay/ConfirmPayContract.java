/*
 * Declares the callbacks a confirm-payment screen offers so the presenter can report failure,
 * success, a shortfall with a balance string, or a wrong password.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.pay.onlinepay;

import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;

public interface ConfirmPayContract {

    interface ConfirmPayView extends BaseViewAble {

        void showPayFailView(ErrorMsg errorMsg);

        void showPaySuccView();

        void showBalanceNoEnoughView(String needRechargeAmt);

        void showPwdErrorView();
    }
}
