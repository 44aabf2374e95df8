/*
 * Contract for the offline-pay result screen. OfflinePayResultPresenter calls showTip, showError
 * and showOfflineQr.
 */
package app.pay.offline;

import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLineQrPayDataModel;

import mvp.view.PayView;

public interface OfflinePayView extends PayView {

    void showError(String text);

    void showTip(String text);

    void showOfflineQr(OffLineQrPayDataModel model);
}
