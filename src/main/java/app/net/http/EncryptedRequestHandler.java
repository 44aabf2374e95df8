/*
 * Wraps a JSON request in an envelope of plain routing fields plus an encrypted, signed body, then
 * unwraps, checks and reports the server's reply. encodeRequest moves funcode, cooperator and
 * version to the outer object and adds an extend block holding the user id and stored token. It
 * then encrypts the remaining fields with a fresh key from AmountUtil.generateKey and encrypts
 * that key through the CryptoHelper from createRsaCipher. On the reply, handleResponse decrypts
 * through decryptPayload, verifies the signature and hands a JsonResponse to the callback;
 * subclasses supply postProcess to add fields before encoding.
 */
package app.net.http;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.pay.error.ErrorCode;
import net.rentarex.validation.JsonResponse;
import app.pay.sdk.core.log.ResponseChecker;
import app.util.SafeJsonUtil;
import app.util.AmountUtil;

public abstract class EncryptedRequestHandler extends StringRequest {
    public EncryptedRequestHandler(JSONObject object, DataFormat format, RequestCallback<JSONObject> callback) {
        super(object, format, callback);
        this.appKey = AmountUtil.getAppKey();
    }

    @Override
    public boolean isSuccess(Object obj) {
        JSONObject object = (JSONObject) obj;
        try {
            // Success only when responseCode is exactly "0000"; a missing code makes getString
            // throw JSONException, which rethrow passes on unchecked.
            return AmountUtil.isEqual(object.getString("responseCode"), "0000");
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public RequestResult buildResult(Object obj) {
        JSONObject object=(JSONObject)obj;
        // Missing fields fall back to a fixed message and to ErrorCode.SYSTEM_ERROR's code, so a
        // result is built even from an incomplete reply; code fills both code arguments of
        // RequestResult.
        String msg = SafeJsonUtil.optString(object, "responseMsg", "系统异常：失败原因未取到");
        String code = SafeJsonUtil.optString(object, "responseCode", ErrorCode.SYSTEM_ERROR.code);
        return new RequestResult(code, code, msg, object);
    }

    @Override
    public Object convert(Object obj) {
        return (JSONObject)obj;
    }

    @Override
    public String encodeRequest(Object obj) throws Exception {
        JSONObject object = (JSONObject) obj;
        JSONObject outer = new JSONObject();
        // cooperator and version are set before postProcess, so a subclass may overwrite them;
        // funcode must exist after postProcess or getString throws.
        object.put("cooperator", "C8888");
        object.put("version", "1.0.0");
        this.postProcess(object);
        ResponseChecker.logJson(object);
        String function = object.getString("funcode");
        String cooperator = object.getString("cooperator");
        String version = object.getString("version");
        // Routing fields are removed so they appear only in clear on the envelope and are left out
        // of the signed and encrypted text.
        object.remove("funcode");
        object.remove("cooperator");
        object.remove("version");
        outer.put("funcode", function);
        outer.put("cooperator", cooperator);
        outer.put("version", version);
        outer.put("type", "app");
        // memberId is preferred, then userId, then an empty string; the field read also stays in
        // the inner object.
        String memberId = SafeJsonUtil.optString(object, "memberId", SafeJsonUtil.optString(object, "userId", ""));
        JSONObject ext = new JSONObject();
        ext.put("userId", memberId);
        ext.put("token", AmountUtil.getStoredValue("TOKEN"));
        ext.put("pwdVersion", 1);
        ext.put("sdkVersion", 11);
        outer.put("extend", ext);
        // The same serialized text is both signed and encrypted, so the receiver can check the
        // signature against what it decrypts.
        String plain = object.toString();
        byte[] secretKeyAsBytes = AmountUtil.generateKey();
        CryptoHelper cipher = this.createRsaCipher();
        byte[] signatureAsBytes = cipher.sign(plain.getBytes(Charset.defaultCharset()), false);
        byte[] cipherAsBytes = AmountUtil.encrypt(plain.getBytes(Charset.defaultCharset()), secretKeyAsBytes);
        // A second CryptoHelper is built here; createRsaCipher loads keys anew on every call, so
        // the helpers share no state.
        byte[] encryptedKeyAsBytes = this.createRsaCipher().encryptRsa(secretKeyAsBytes, false);
        // Result example: {funcode, cooperator:"C8888", version:"1.0.0", type:"app",
        // extend:{userId, token, pwdVersion:1, sdkVersion:11}, encryptData, encryptKey,
        // signature}, all binary values Base64 with NO_WRAP to match decryptPayload.
        outer.put("encryptData", Base64.encodeToString(cipherAsBytes, Base64.NO_WRAP));
        outer.put("encryptKey", Base64.encodeToString(encryptedKeyAsBytes, Base64.NO_WRAP));
        outer.put("signature", Base64.encodeToString(signatureAsBytes, Base64.NO_WRAP));
        return outer.toString();
    }

    @Override
    public Object decodeRaw(Object encrypted) throws Exception {
        return this.decryptPayload((String) encrypted);
    }

    @Override
    public Object parseResponse(Object content) throws Exception {
        String data = (String) content;
        // The content is parsed as plain JSON here, without decryption.
        JSONObject object = new JSONObject(data);
        ResponseChecker.logJson(object);
        return object;
    }

    @Override
    public boolean isErrorResponse(Object content) throws Exception {
        String data = (String) content;
        return this.hasErrorFields(data);
    }

    @Override
    public boolean verifySignature(Object content) {
        try {
            JSONObject object = (JSONObject) content;
            // Expects an object from decryptPayload; only if verification does not throw are the
            // helper fields stripped, leaving the envelope and merged reply fields.
            String plain = object.getString("plainData");
            String signatureHex = object.getString("signature");
            boolean success = this.createRsaCipher().verifySignature(plain.getBytes(Charset.defaultCharset()),
                    signatureHex.getBytes(Charset.defaultCharset()), true);
            object.remove("signature");
            object.remove("plainKey");
            object.remove("plainData");
            object.remove("encryptKey");
            return success;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Reverses the envelope: Base64-decodes encryptKey and encryptData, recovers the secret key
     * through the CryptoHelper, and decrypts the body with it.
     */
    public JSONObject decryptPayload(String encrypted) throws Exception {
        JSONObject object = new JSONObject(encrypted);
        String encryptedSecretKey = object.getString("encryptKey");
        String encryptedCipherText = object.getString("encryptData");
        String signatureHex = object.getString("signature");
        byte[] encryptedSecretKeyAsBytes = Base64.decode(encryptedSecretKey, Base64.NO_WRAP);
        byte[] encryptedCipherTextAsBytes = Base64.decode(encryptedCipherText, Base64.NO_WRAP);
        CryptoHelper cryptoHelper = this.createRsaCipher();
        byte[] secretKeyAsBytes = cryptoHelper.decryptRsa(encryptedSecretKeyAsBytes, false);
        byte[] plainAsBytes = AmountUtil.decrypt(encryptedCipherTextAsBytes, secretKeyAsBytes);
        // Decoded with the platform default charset, the same one encodeRequest uses when
        // producing the bytes.
        String plain = new String(plainAsBytes);
        JSONObject plainObject = new JSONObject(plain);
        Iterator keys = plainObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            // A decrypted field named like an envelope field overwrites it; for example, signature
            // is restored from signatureHex below.
            object.put(key, plainObject.getString(key));
        }
        object.remove("encryptData");
        // plainData keeps the exact decrypted text so signature checks run against the same text.
        object.put("plainData", plain);
        object.put("plainKey", new String(secretKeyAsBytes));
        object.put("signature", signatureHex);
        return object;
    }

    public boolean hasErrorFields(String encrypted) throws Exception {
        JSONObject object = new JSONObject(encrypted);
        // True when responseCode or responseMsg is at the top level; handleResponse then treats
        // the reply as failed without decrypting. Non-JSON content throws JSONException.
        return (!object.has("responseCode")) ? object.has("responseMsg") : true;
    }

    /**
     * Called by encodeRequest after cooperator and version are set and before funcode is read, so
     * implementations must leave a funcode field.
     */
    public abstract void postProcess(JSONObject object) throws JSONException;

    @Override
    public boolean handleResponse(RawResponse response, Object obj) throws Exception {
        JSONObject object = (JSONObject) obj;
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
            JsonResponse jsonResponse = new JsonResponse(this.hasValidSignature(jObject) ? jObject : null);
            callback.shouldRetry(jsonResponse, object);
            result = jsonResponse.getValid();
        }
        return result;
    }

    private boolean hasValidSignature(JSONObject object) throws Exception {
        String plain = object.getString("plainData");
        String signature = object.getString("signature");
        return this.createRsaCipher().verifySignature(plain.getBytes(Charset.defaultCharset()),
                signature.getBytes(Charset.defaultCharset()), true);
    }

    /**
     * Builds a new CryptoHelper loaded with the private and public key strings from AmountUtil;
     * any failure propagates unchecked through rethrow.
     */
    public CryptoHelper createRsaCipher() {
        try {
            String privateKey = AmountUtil.getPrivateKey();
            String publicKey = AmountUtil.getPublicKey();
            CryptoHelper cryptoHelper = new CryptoHelper();
            cryptoHelper.loadKeys(privateKey, publicKey);
            return cryptoHelper;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked because of erasure, so the original exception propagates
        // unchanged; the RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
