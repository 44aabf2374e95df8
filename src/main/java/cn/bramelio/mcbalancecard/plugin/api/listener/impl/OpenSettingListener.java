/*
 * Listener for openWalletSetting. It gets the settings response and, through its parent interface,
 * a UI-close notice tagged by FunCodeId.
 */
package cn.bramelio.mcbalancecard.plugin.api.listener.impl;

import cn.bramelio.mcbalancecard.plugin.api.listener.CallMhtFunResultListenerAble;
import cn.bramelio.mcbalancecard.plugin.api.model.OpenSettingResp;

public interface OpenSettingListener extends CallMhtFunResultListenerAble {
    void onResp(OpenSettingResp resp);
}
