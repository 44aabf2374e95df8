/*
 * POST request over EncryptedRequestHandler whose postProcess adds funcode A2.YEC008, the locale
 * language and a clientType field.
 */
package app.request;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.http.BaseRequest;
import app.net.http.DataFormat;
import app.net.http.EncryptedRequestHandler;
import app.net.http.RequestCallback;
import app.prefs.PreferenceStore;
import pay.api.PaySettings;

public class ClientTypeQueryRequest extends EncryptedRequestHandler {
    public ClientTypeQueryRequest(final JSONObject params, final DataFormat format, final RequestCallback<JSONObject> callback) {
        super(params, format, callback);
    }

    @Override
    public void postProcess(final JSONObject data) throws JSONException {
        data.put("funcode", "A2.YEC008");
        // clientType is read from PreferenceStore's order resource type when postProcess runs, not
        // when the request is constructed.
        data.put("clientType", PreferenceStore.Holder.INSTANCE.getOrderResourceType());
        data.put("lang", PaySettings.getInstance().getLocale().locale.getLanguage());
    }

    @Override
    public BaseRequest.HttpMethod getMethod() {
        return BaseRequest.HttpMethod.POST;
    }
}
