/*
 * Defines the offline pay result contract: the view shows a success amount or a failure message
 * and can open the QR pay page, while the presenter handles clicks.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay;

import android.view.View;

import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;

public interface OffLinePayResultContract {

    interface OffLinePayResultView extends BaseViewAble {
        void showTransSuccView(String transAmt);
        void showTransFailsView(String transFailMsg);
        void jumpToOffLineQrPayPage(OffLineQrPayDataModel model);
    }

    interface OffLinePayResultPresenterAble extends View.OnClickListener{

    }
}
