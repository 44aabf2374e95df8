/*
 * Extends the merchant listener marker with a UI-closed notice tagged by FunCodeId.
 */
package cn.bramelio.mcbalancecard.plugin.api.listener;

import cn.bramelio.mcbalancecard.plugin.api.code.FunCodeId;

public interface CallMhtFunResultListenerAble extends CallMhtResultListenerAble {

     void onCloseUi(FunCodeId funCodeId);
}
