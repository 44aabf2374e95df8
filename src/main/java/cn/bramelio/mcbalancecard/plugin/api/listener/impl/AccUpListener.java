/*
 * Merchant callback that delivers an AccUpResp. Like AccQueryListener, it extends the plain marker
 * and has no UI-close notice.
 */
package cn.bramelio.mcbalancecard.plugin.api.listener.impl;

import cn.bramelio.mcbalancecard.plugin.api.listener.CallMhtResultListenerAble;
import cn.bramelio.mcbalancecard.plugin.api.model.AccUpResp;

public interface AccUpListener extends CallMhtResultListenerAble {
    void onResp(AccUpResp resp);
}
