/*
 * Fixes the response type to String and supplies the byte decoding and blank checks that
 * BaseRequest and the JSON subclasses call.
 */
package app.net.http;

import app.util.AmountUtil;

/**
 * 服务器返回值：String
 */
public abstract class StringRequest<Q, T, R> extends BaseRequest<Q, String, T, R> {

    public StringRequest(Q q, DataFormat playFormat, RequestCallback<R> callback) {
        super(q, playFormat, callback);
    }

    public String decodeBytes(byte[] data) throws Exception {
        // Uses the platform default charset; a null body stays null.
        return data == null ? null : new String(data);
    }

    public boolean isEmptyResponse(Object response) throws Exception {
        // The cast means a non-String response throws ClassCastException.
        if (isEmptyString((String) response))
            return true;
        return false;
    }

    public boolean isEmptyString(String str) throws Exception {
        if (AmountUtil.isBlank(str)) {
            return true;
        }
        return false;
    }
}
