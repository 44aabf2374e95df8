/*
 * Merchant callback for toAccQuery. It extends the plain marker, so it gets only the query
 * response and no UI-close notice.
 */
package cn.bramelio.mcbalancecard.plugin.api.listener.impl;

import cn.bramelio.mcbalancecard.plugin.api.listener.CallMhtResultListenerAble;
import cn.bramelio.mcbalancecard.plugin.api.model.AccQueryResp;

public interface AccQueryListener extends CallMhtResultListenerAble {
    void onResp(AccQueryResp resp);
}
