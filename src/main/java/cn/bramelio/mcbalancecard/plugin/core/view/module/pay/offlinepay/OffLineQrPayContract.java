/*
 * Defines the QR pay contract: the view moves to recharge amount selection or the pay result page,
 * refreshes the QR code from a payAuthCode, reads and sets screen light, and shows prompt and
 * password dialogs. The presenter fetches the QR code, queries the transaction result, and listens
 * for the password dialog closing.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay;

import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PayPwdInputDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PayPwdInputDialog;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.dialog.PromptDialog;

public interface OffLineQrPayContract {
    /**
     * 二维码支付界面
     */
    interface OffLineQrPayContractView extends BaseViewAble {
        void jumpToRechargeAmtSelectPage(RechargeAmtSelectDataModel selectDataModel);

        void jumpToOffLinePayResultPage(OffLinePayResultDataModel dataModel);

        void refreshPayQrCode(String payAuthCode);

        int getScreenLight();

        void setScreenLight(int value);

        void showAndJumpAppDialog(String titleMsg, String messageMsg, String confirmMsg);

        /**
         * The retry callback runs when the dialog's single button is pressed.
         */
        void showErrorAndRetryDialog(String titleMsg, String messageMsg, String confirmMsg, PromptDialog.SingleButtonClickCallback retryCallback);

        /**
         * Takes separate callbacks for going to recharge and for cancelling it.
         */
        void showRechargeDialog(String messageMsg, PromptDialog.SingleButtonClickCallback toRechargeCallback, PromptDialog.SingleButtonClickCallback cancelRechargeCallback);

        void showInputPwdDialog(PayPwdInputDataModel dataModel);
    }

    interface OffLineQrPayContractPresenter extends PayPwdInputDialog.DialogDismissListener{

        void toGetPayQrCode();

        void toQueryTransResult();
    }
}
