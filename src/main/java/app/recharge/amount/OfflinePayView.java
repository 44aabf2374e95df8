/*
 * View callbacks that RechargeResultPresenter calls for the pay QR code, payment errors with
 * codes, the remaining amount, messages and the pending state.
 */
package app.recharge.amount;

import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLineQrPayDataModel;

import mvp.view.PayView;

public interface OfflinePayView extends PayView {

    // 展示二维码
    void showQrCode(OffLineQrPayDataModel model);

    // 展示错误
    void showPayError(String message, String code);

    // 展示余额
    void showRemainingAmount(String balance);

    // 展示消息
    void showMessage(String message);

    void showPending();
}
