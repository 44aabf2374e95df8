/*
 * Carries one response to a retry decision and carries the callback's answer back to the caller.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote.model;

import org.json.JSONObject;

/**
 * Handed to CallBackAble.onHandleNetRetry: the callback reads the response (null when there was
 * none) and sets retry to have the same request sent again.
 */
public class NetReTryReq {

    private final JSONObject httpResp;
    /**
     * Starts false, so a callback that never sets it declines the retry.
     */
    private boolean retry;

    public NetReTryReq(JSONObject httpResp) {
        this.httpResp = httpResp;
    }

    public JSONObject getHttpResp() {
        return httpResp;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }
}
