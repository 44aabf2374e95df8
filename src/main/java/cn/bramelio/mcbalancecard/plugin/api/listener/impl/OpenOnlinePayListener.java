/*
 * Listener for openOnLinePay. It gets the online-pay response and, through its parent interface, a
 * UI-close notice tagged by FunCodeId.
 */
package cn.bramelio.mcbalancecard.plugin.api.listener.impl;

import cn.bramelio.mcbalancecard.plugin.api.listener.CallMhtFunResultListenerAble;
import cn.bramelio.mcbalancecard.plugin.api.model.OnlinePayResp;

public interface OpenOnlinePayListener extends CallMhtFunResultListenerAble {
    void onResp(OnlinePayResp resp);
}
