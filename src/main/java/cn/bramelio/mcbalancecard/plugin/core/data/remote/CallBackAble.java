package cn.bramelio.mcbalancecard.plugin.core.data.remote;

import cn.bramelio.mcbalancecard.plugin.core.data.remote.model.NetReTryReq;

import org.json.JSONObject;

/**
 * Callback set for one request; R is the converted result handed to onSucc, and each failure kind
 * has its own hook.
 */
public interface CallBackAble<R> {
    /**
     * 请求成功.
     *
     * @param data 响应解析参数
     */
    void onSucc(R data);

    /**
     * 在本地发送异常或者其他异常.
     *
     * @param e 所有异常.
     */
    void onException(Exception e);

    /**
     * 在请求网络超时.
     */
    void onTimeOut();

    /**
     * 在请求网络超时.
     */
    void onReqTimeOut();

    /**
     * 在响应网络超时.
     */
    void onRespTimeOut();

    /**
     * 验证签名错误.
     */
    void onCheckSignError();

    /**
     * 解密错误.
     */
    void onDecryptError();

    /**
     * 可控错误信息.
     *
     * @param error 错误信息.
     */
    void onError(ErrorMsg error);

    /**
     * 支持网络重试
     *
     * @param req  用以控制是否重试
     * @param data the data
     * @return the boolean
     */
    boolean onHandleNetRetry(NetReTryReq req, JSONObject data);
}
