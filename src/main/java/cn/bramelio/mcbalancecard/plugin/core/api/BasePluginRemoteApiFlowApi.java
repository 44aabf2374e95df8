/*
 * Abstract base for remote API flows typed by request and response; it fixes the outcome hooks a
 * subclass must supply, and the success and business-error hooks carry the typed response Y.
 */
package cn.bramelio.mcbalancecard.plugin.core.api;

import cn.bramelio.mcbalancecard.plugin.api.model.BaseRemoteApiReq;
import cn.bramelio.mcbalancecard.plugin.api.model.BaseRemoteApiResp;

public abstract class BasePluginRemoteApiFlowApi
        <T extends BaseRemoteApiReq, Y extends BaseRemoteApiResp> implements PluginRemoteApiFlowAble<T> {


    protected abstract void callMhtPackParamsError();

    protected abstract void callMhtSucc(Y resp);

    protected abstract void callMhtException(Exception e);

    protected abstract void callMhtError(Y bizError);

    protected abstract void callMhtCheckSignError();
    protected abstract void callMhtTimeOutError();
    protected abstract void callMhtDecryptError();
}
