/*
 * Turns raw response bytes into text and treats blank text as a timeout, leaving typed parsing to
 * subclasses.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote;

import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;

/**
 * 处理字符串响应请求服务.
 */
abstract class BramelioHttpStrBaseService<Q, T, R> extends BramelioHttpBaseService<Q, String, T, R> {

    public BramelioHttpStrBaseService(Q data, TaskWorkType type, CallBackAble<R> callBack) {
        super(data, type, callBack);
    }

    @Override
    public String convertToResp(byte[] data) throws Exception {
        // Decodes with the platform default charset.
        return new String(data);
    }

    @Override
    public boolean isNetTimeOut(String resp) throws Exception {
        return StringUtils.isBlank(resp);
    }
}
