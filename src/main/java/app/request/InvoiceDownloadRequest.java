/*
 * LegacyJsonRequest whose postProcess sets funcode A3.INVOICE_DOWNLOAD and the locale language. It
 * does not override getMethod, so the HTTP method is whatever LegacyJsonRequest uses.
 */
package app.request;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.http.DataFormat;
import app.net.http.LegacyJsonRequest;
import app.net.http.RequestCallback;
import pay.api.PaySettings;

public class InvoiceDownloadRequest extends LegacyJsonRequest {
    public InvoiceDownloadRequest(final JSONObject params, final DataFormat format, final RequestCallback<JSONObject> callback) {
        super(params, format, callback);
    }

    @Override
    public void postProcess(final JSONObject data) throws JSONException {
        data.put("funcode", "A3.INVOICE_DOWNLOAD");
        data.put("lang", PaySettings.getInstance().getLocale().locale.getLanguage());
    }
}
