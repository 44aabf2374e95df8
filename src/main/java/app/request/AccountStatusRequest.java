/*
 * Encrypted JSON POST request. Its postProcess stamps the outgoing data with funcode A1.AC012 and
 * the language of the locale held by PaySettings, and leaves the caller's other fields untouched.
 */
package app.request;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.http.BaseRequest;
import app.net.http.DataFormat;
import app.net.http.EncryptedJsonRequest;
import app.net.http.RequestCallback;
import pay.api.PaySettings;

public class AccountStatusRequest extends EncryptedJsonRequest {
    public AccountStatusRequest(final JSONObject params, final DataFormat format, final RequestCallback<JSONObject> callback) {
        super(params, format, callback);
    }

    @Override
    public void postProcess(final JSONObject data) throws JSONException {

        // JSONObject.put replaces any funcode the caller already set.
        data.put("funcode", "A1.AC012");
        data.put("lang", PaySettings.getInstance().getLocale().locale.getLanguage());
    }

    @Override
    public BaseRequest.HttpMethod getMethod() {
        return BaseRequest.HttpMethod.POST;
    }
}
