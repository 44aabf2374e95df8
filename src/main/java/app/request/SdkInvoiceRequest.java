/*
 * LegacyJsonRequest sent as POST whose postProcess adds funcode A3.SDK_INVOICE and the current
 * locale language to the caller's data.
 */
package app.request;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.http.BaseRequest;
import app.net.http.DataFormat;
import app.net.http.LegacyJsonRequest;
import app.net.http.RequestCallback;
import pay.api.PaySettings;

public class SdkInvoiceRequest extends LegacyJsonRequest {
    public SdkInvoiceRequest(JSONObject params, final DataFormat format, final RequestCallback<JSONObject> callback) {
        super(params, format, callback);
    }

    @Override
    public BaseRequest.HttpMethod getMethod() {
        return BaseRequest.HttpMethod.POST;
    }

    @Override
    public void postProcess(final JSONObject data) throws JSONException {
        data.put("funcode", "A3.SDK_INVOICE");
        // The language code comes from the locale in PaySettings at the time postProcess runs.
        data.put("lang", PaySettings.getInstance().getLocale().locale.getLanguage());
    }
}
