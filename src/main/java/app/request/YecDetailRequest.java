/*
 * POST request over EncryptedRequestHandler whose postProcess adds only funcode A2.YEC022 to the
 * caller's data.
 */
package app.request;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.http.BaseRequest;
import app.net.http.DataFormat;
import app.net.http.EncryptedRequestHandler;
import app.net.http.RequestCallback;

public class YecDetailRequest extends EncryptedRequestHandler {

    public YecDetailRequest(final JSONObject params, final DataFormat format, final RequestCallback<JSONObject> callback) {
        super(params, format, callback);
    }

    @Override
    public BaseRequest.HttpMethod getMethod() {
        return BaseRequest.HttpMethod.POST;
    }

    @Override
    public void postProcess(final JSONObject data) throws JSONException {
        // Unlike the other EncryptedRequestHandler requests here, no lang field is added.
        data.put("funcode", "A2.YEC022");
    }
}
