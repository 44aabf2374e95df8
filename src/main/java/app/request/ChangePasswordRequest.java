/*
 * POST request that encrypts the current and new password in the data with one shared random value
 * before sending. postProcess reads both plain values and encrypts each of them. Only when both
 * results are non-empty does it overwrite them in place and add funcode A1.AC004, the locale
 * language and the random value.
 */
package app.request;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.http.BaseRequest;
import app.net.http.DataFormat;
import app.net.http.EncryptedJsonRequest;
import app.pay.error.ErrorCode;
import app.net.http.PasswordCrypto;
import app.net.http.RequestCallback;
import app.net.http.RequestResult;
import app.util.SafeJsonUtil;
import app.util.AmountUtil;
import pay.api.PaySettings;

public class ChangePasswordRequest extends EncryptedJsonRequest {
    public ChangePasswordRequest(final JSONObject params, final DataFormat format, final RequestCallback<JSONObject> callback) {
        super(params, format, callback);
    }

    @Override
    public void postProcess(final JSONObject data) throws JSONException {

        // One random value feeds both encryptions and is sent as the random field, so both
        // ciphertexts depend on the same value.
        final String random = String.valueOf(PasswordCrypto.generateRandom());
        final String password = PasswordCrypto.encrypt(SafeJsonUtil.getString(data, "password", ""), random);
        // A missing key is read as an empty string before encryption. An empty result reports
        // PACK_DATA_ERROR through the callback and returns before any field is written, so data is
        // left as the caller gave it.
        if (AmountUtil.isEmpty(password)) {
            callback.onFailure(new RequestResult(ErrorCode.PACK_DATA_ERROR.code, ErrorCode.PACK_DATA_ERROR.message, ErrorCode.PACK_DATA_ERROR.code));
            return;
        }

        final String newPassword = PasswordCrypto.encrypt(SafeJsonUtil.getString(data, "newPassword", ""), random);
        if (AmountUtil.isEmpty(newPassword)) {
            callback.onFailure(new RequestResult(ErrorCode.PACK_DATA_ERROR.code, ErrorCode.PACK_DATA_ERROR.message, ErrorCode.PACK_DATA_ERROR.code));
            return;
        }

        // Fields are written only after both encryptions have produced a value.
        data.put("funcode", "A1.AC004");
        data.put("password", password);
        data.put("newPassword", newPassword);
        data.put("lang", PaySettings.getInstance().getLocale().locale.getLanguage());
        data.put("random", random);
    }

    @Override
    public BaseRequest.HttpMethod getMethod() {
        return BaseRequest.HttpMethod.POST;
    }
}
