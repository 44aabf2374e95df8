/*
 * Runs the same encrypted envelope exchange on top of JsonRequest, but encodeRequest always sends
 * funcode A4.transList with the current language in lang and hands the encrypted part to
 * encryptRequest. Replies go through decryptPayload and a signature check, and a verified reply
 * reaches the callback only when checkSuccess approves it. parseResponse renames responseCode and
 * responseMsg to code and message.
 */
package app.net.http;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Iterator;

import org.json.JSONObject;

import app.request.DefaultPostRequest;
import net.rentarex.validation.JsonResponse;
import pay.api.PaySettings;
import app.pay.sdk.core.log.ResponseChecker;
import app.util.SafeJsonUtil;
import app.util.AmountUtil;

public abstract class EncryptedResponseHandler extends JsonRequest {
    public EncryptedResponseHandler(JSONObject requestData, DataFormat format,
                                    RequestCallback<JSONObject> callback) {
        super(requestData, format, callback);
        this.appKey = AmountUtil.getAppKey();
    }

    @Override
    public boolean handleResponse(RawResponse response, Object type) throws Exception {
        JSONObject object = (JSONObject)type;
        String content = this.decodeBytes(response.body);
        boolean result = false;
        if (this.isEmptyString(content)) {
            JsonResponse jsonResponse = new JsonResponse(null);
            callback.shouldRetry(jsonResponse, object);
            result = jsonResponse.getValid();
        } else if (this.hasErrorFields(content)) {
            JsonResponse jsonResponse = new JsonResponse(null);
            callback.shouldRetry(jsonResponse, object);
            result = jsonResponse.getValid();
        } else {
            JSONObject jObject = this.decryptPayload(content);
            // A failed signature yields a null payload, the same as an empty or clear-error reply.
            if (!this.hasValidSignature(jObject)) {
                JsonResponse jsonResponse = new JsonResponse(null);
                callback.shouldRetry(jsonResponse, object);
                result = jsonResponse.getValid();
            } else {
                JsonResponse jsonResponse = new JsonResponse(jObject);
                // When checkSuccess rejects a verified reply, the callback is skipped and the
                // result is whatever JsonResponse reports for the decrypted object alone.
                if (this.checkSuccess(jObject)) {
                    callback.shouldRetry(jsonResponse, object);
                }
                result = jsonResponse.getValid();
            }
        }
        return result;
    }

    private boolean hasValidSignature(JSONObject object) throws Exception {
        String plain = object.getString("plainData");
        String signature = object.getString("signature");
        return createCipher().verifySignature(plain.getBytes(Charset.defaultCharset()),
                signature.getBytes(Charset.defaultCharset()), true);
    }

    public boolean hasErrorFields(String encrypted) throws Exception {
        JSONObject object = new JSONObject(encrypted);
        // Same test as the request handler's version, written as a plain OR.
        return object.has("responseCode") || object.has("responseMsg");
    }

    @Override
    public Object decodeRaw(Object content) throws Exception {
        return this.decryptPayload((String) content);
    }

    @Override
    public String encodeRequest(Object object) throws Exception {
        JSONObject params = (JSONObject) object;
        JSONObject body = new JSONObject();
        // cooperator and version are fixed values, and any caller-supplied funcode is replaced
        // below.
        params.put("cooperator", "C8888");
        params.put("version", "1.0.0");

        // this handler must be a DefaultPostRequest
        DefaultPostRequest request = (DefaultPostRequest) this;
        //funcode
        params.put("funcode", "A4.transList");

        // The language code from PaySettings' locale, e.g. "en" for an English locale, stays in
        // params, which is serialized for encryptRequest.
        String language = PaySettings.getInstance().getLocale().locale.getLanguage();
        params.put("lang", language);
        ResponseChecker.logJson(params);
        String function = params.getString("funcode");
        String cooperator = params.getString("cooperator");
        String version = params.getString("version");

        params.remove("funcode");
        params.remove("cooperator");
        params.remove("version");

        body.put("funcode", function);
        body.put("cooperator", cooperator);
        body.put("version", version);

        body.put("type", "app");

        // user info
        String member = SafeJsonUtil.optString(params, "memberId", SafeJsonUtil.optString(params, "userId", ""));
        JSONObject ext = new JSONObject();
        ext.put("userId", member);
        ext.put("token", AmountUtil.getStoredValue("TOKEN"));
        ext.put("pwdVersion", 1);
        ext.put("sdkVersion", 11);
        body.put("extend", ext);

        // encrypted info
        String json = params.toString();
        // encryptRequest gets params already stripped of routing fields plus the envelope; body is
        // serialized only after it returns.
        encryptRequest(json, body);
        return body.toString();
    }

    @Override
    public Object parseResponse(Object content) throws Exception {
        JSONObject object = new JSONObject((String) content);
        // getString throws when either field is absent. Example:
        // {"responseCode":"0000","responseMsg":"ok"} becomes {"code":"0000","message":"ok"}.
        object.put("code", object.getString("responseCode"));
        object.put("message", object.getString("responseMsg"));
        object.remove("responseCode");
        object.remove("responseMsg");
        ResponseChecker.logJson(object);
        return object;
    }

    @Override
    public boolean isErrorResponse(Object content) throws Exception {
        return this.hasErrorFields((String) content);
    }

    /**
     * Same unwrapping as the request handler's decryptPayload, with the key recovered through
     * createCipher; the result keeps the envelope fields, the merged decrypted fields, plainData,
     * plainKey and signature.
     */
    public JSONObject decryptPayload(String encrypted) throws Exception {
        JSONObject object = new JSONObject(encrypted);
        String encryptedSecretKey = object.getString("encryptKey");
        String encryptedCipherText = object.getString("encryptData");
        String signatureHex = object.getString("signature");
        byte[] encryptedSecretKeyAsBytes = Base64.decode(encryptedSecretKey, Base64.NO_WRAP);
        byte[] encryptedCipherTextAsBytes = Base64.decode(encryptedCipherText, Base64.NO_WRAP);
        CryptoHelper cryptoHelper = createCipher();
        byte[] secretKeyAsBytes = cryptoHelper.decryptRsa(encryptedSecretKeyAsBytes, false);
        byte[] plainAsBytes = AmountUtil.decrypt(encryptedCipherTextAsBytes, secretKeyAsBytes);
        String plain = new String(plainAsBytes);
        JSONObject plainObject = new JSONObject(plain);
        Iterator keys = plainObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            object.put(key, plainObject.getString(key));
        }
        object.remove("encryptData");
        object.put("plainData", plain);
        object.put("plainKey", new String(secretKeyAsBytes));
        object.put("signature", signatureHex);
        return object;
    }
}
