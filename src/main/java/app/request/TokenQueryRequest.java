/*
 * Encrypted JSON POST request whose postProcess adds funcode A1.AC008, the current locale language
 * and a token field to the caller's data.
 */
package app.request;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.http.BaseRequest;
import app.net.http.DataFormat;
import app.net.http.EncryptedJsonRequest;
import app.net.http.RequestCallback;
import app.util.AmountUtil;
import pay.api.PaySettings;

public class TokenQueryRequest extends EncryptedJsonRequest {
    public TokenQueryRequest(final JSONObject params, final DataFormat format, final RequestCallback<JSONObject> callback) {
        super(params, format, callback);
    }

    @Override
    public void postProcess(final JSONObject data) throws JSONException {
        data.put("funcode", "A1.AC008");
        data.put("lang", PaySettings.getInstance().getLocale().locale.getLanguage());
        // token is whatever AmountUtil.getValue returns for TOKEN when postProcess runs, and it
        // replaces any token the caller set.
        data.put("token", AmountUtil.getValue("TOKEN"));
    }

    @Override
    public BaseRequest.HttpMethod getMethod() {
        return BaseRequest.HttpMethod.POST;
    }
}
