/*
 * POST request over EncryptedRequestHandler that encrypts the password field with a fresh random
 * value before sending. Only when encryption yields a non-empty result does postProcess replace
 * the password and add funcode A2.YEC011, the locale language and the random value.
 */
package app.request;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.http.BaseRequest;
import app.net.http.DataFormat;
import app.pay.error.ErrorCode;
import app.net.http.EncryptedRequestHandler;
import app.net.http.PasswordCrypto;
import app.net.http.RequestCallback;
import app.net.http.RequestResult;
import app.util.SafeJsonUtil;
import app.util.AmountUtil;
import pay.api.PaySettings;

public class SecurePasswordRequest extends EncryptedRequestHandler {

    public SecurePasswordRequest(final JSONObject params, final DataFormat format, final RequestCallback<JSONObject> callback) {
        super(params, format, callback);
    }

    @Override
    public void postProcess(final JSONObject data) throws JSONException {

        // The random value is sent as the random field next to the ciphertext it was used for.
        final String random = String.valueOf(PasswordCrypto.generateRandom());
        final String password = PasswordCrypto.encrypt(SafeJsonUtil.getString(data, "password", ""), random);
        // A missing password is read as an empty string. An empty encryption result reports
        // PACK_DATA_ERROR to the callback and returns without writing any field.
        if (AmountUtil.isEmpty(password)) {
            callback.onFailure(new RequestResult(ErrorCode.PACK_DATA_ERROR.code, ErrorCode.PACK_DATA_ERROR.message, ErrorCode.PACK_DATA_ERROR.code));
            return;
        }

        data.put("funcode", "A2.YEC011");
        data.put("password", password);
        data.put("lang", PaySettings.getInstance().getLocale().locale.getLanguage());
        data.put("random", random);
    }

    @Override
    public BaseRequest.HttpMethod getMethod() {
        return BaseRequest.HttpMethod.POST;
    }
}
