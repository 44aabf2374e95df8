/*
 * Listener for openReCharge. It gets the recharge response and, through its parent interface, a
 * UI-close notice tagged by FunCodeId.
 */
package cn.bramelio.mcbalancecard.plugin.api.listener.impl;

import cn.bramelio.mcbalancecard.plugin.api.listener.CallMhtFunResultListenerAble;
import cn.bramelio.mcbalancecard.plugin.api.model.ReChargeResp;

public interface ReChargeResultListener extends CallMhtFunResultListenerAble {
    void onResp(ReChargeResp reChargeResp);
}
