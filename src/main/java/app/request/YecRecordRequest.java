/*
 * POST request over EncryptedRequestHandler whose postProcess adds funcode A2.YEC012 and the
 * current locale language to the caller's data.
 */
package app.request;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.http.BaseRequest;
import app.net.http.CallbackAdapter;
import app.net.http.DataFormat;
import app.net.http.EncryptedRequestHandler;
import pay.api.PaySettings;

public class YecRecordRequest extends EncryptedRequestHandler {
    /**
     * Takes a CallbackAdapter where the sibling requests take a RequestCallback, and passes it to
     * the base constructor.
     */
    public YecRecordRequest(final JSONObject params, final DataFormat format, final CallbackAdapter<JSONObject> callback) {
        super(params, format, callback);
    }

    @Override
    public void postProcess(final JSONObject data) throws JSONException {
        data.put("funcode", "A2.YEC012");
        data.put("lang", PaySettings.getInstance().getLocale().locale.getLanguage());
    }

    @Override
    public BaseRequest.HttpMethod getMethod() {
        return BaseRequest.HttpMethod.POST;
    }
}
