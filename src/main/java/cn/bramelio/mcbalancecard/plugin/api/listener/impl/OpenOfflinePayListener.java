/*
 * Listener for openOffLinePay. It gets the offline-pay response and, through its parent interface,
 * a UI-close notice tagged by FunCodeId.
 */
package cn.bramelio.mcbalancecard.plugin.api.listener.impl;

import cn.bramelio.mcbalancecard.plugin.api.listener.CallMhtFunResultListenerAble;
import cn.bramelio.mcbalancecard.plugin.api.model.OpenOffLinePayResp;

public interface OpenOfflinePayListener extends CallMhtFunResultListenerAble {
    void onResp(OpenOffLinePayResp resp);
}
