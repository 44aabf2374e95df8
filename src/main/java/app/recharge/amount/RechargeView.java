/*
 * View callbacks for showing a recharge result model and offering a retry.
 */
package app.recharge.amount;

import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeResultDataModel;

import mvp.view.PayView;

public interface RechargeView extends PayView {

    void showResult(RechargeResultDataModel model);

    public void showRetry();
}
