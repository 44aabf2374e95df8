/*
 * POST request over EncryptedResponseHandler that overrides only the HTTP method, leaving the
 * payload to the caller and the base class.
 */
package app.request;

import org.json.JSONObject;

import app.net.http.BaseRequest;
import app.net.http.DataFormat;
import app.net.http.EncryptedResponseHandler;
import app.net.http.RequestCallback;

public class DefaultPostRequest extends EncryptedResponseHandler {
    public DefaultPostRequest(final JSONObject params, final DataFormat format, final RequestCallback<JSONObject> callback) {
        super(params, format, callback);
    }

    @Override
    public BaseRequest.HttpMethod getMethod() {
        return BaseRequest.HttpMethod.POST;
    }
}
