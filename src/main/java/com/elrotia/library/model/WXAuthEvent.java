/*
 * WeChat auth result: a success flag, the returned code, an error code and a reason, all set by
 * the constructor and exposed as public fields.
 */
package com.elrotia.library.model;

/**
 * <pre>
 *     desc   : 微信认证返回事件
 * </pre>
 */
public class WXAuthEvent {

    public boolean success;
    public String code;
    public int errorCode;
    public String reason;

    public WXAuthEvent(boolean success, String code, int errorCode, String reason) {
        this.success = success;
        this.code = code;
        this.errorCode = errorCode;
        this.reason = reason;
    }
}
