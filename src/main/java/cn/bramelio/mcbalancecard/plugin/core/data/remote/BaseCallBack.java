package cn.bramelio.mcbalancecard.plugin.core.data.remote;

import cn.bramelio.mcbalancecard.plugin.core.data.remote.model.NetReTryReq;

import org.json.JSONObject;

/**
 * 提供超时接口默认实现方式.
 *
 * @param <R> the type parameter
 */
public abstract class BaseCallBack<R> implements CallBackAble<R> {
    /**
     * On req time out.
     */
    @Override
    public void onReqTimeOut() {
        // default do nothing
    }

    /**
     * On resp time out.
     */
    @Override
    public void onRespTimeOut() {
        // default do nothing
    }

    /**
     * On handle net retry boolean.
     *
     * @param req  the req
     * @param data the data
     * @return the boolean
     */
    @Override
    public boolean onHandleNetRetry(NetReTryReq req, JSONObject data) {
        // Returning false means a subclass that does not override this never asks for a retry, so
        // the request stops after the first response.
        return false;
    }

}
