/*
 * Implements the request steps for an encrypted JSON exchange. encodeRequest moves funcode,
 * cooperator and version into a plain outer object, then signs and encrypts the remaining
 * parameters. On the way back, a body carrying responseCode or responseMsg is treated as an error
 * and renamed to errorCode and errorMsg. Any other body is decrypted by decryptResponse, checked
 * by verifySignature and counts as a success when its code is "0000". handleResponse runs the same
 * error and decryption steps on each raw response so the callback can ask for a resend.
 */
package app.net.http;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AmountUtil;

import app.pay.error.ErrorCode;

import net.rentarex.validation.JsonResponse;

import app.pay.sdk.core.log.ResponseChecker;
import app.util.SafeJsonUtil;

/**
 * 请求回来的数据为json,数据加密
 */
public abstract class EncryptedJsonRequest extends StringRequest {

    public EncryptedJsonRequest(JSONObject json, DataFormat playFormat, RequestCallback<JSONObject> callback) {
        super(json, playFormat, callback);
        this.appKey = AmountUtil.getAppKey();
    }

    /**
     * 拼串前由子类填充请求参数
     * @param dataInput
     * @throws JSONException
     */
    public abstract void postProcess(JSONObject dataInput) throws JSONException;

    /**
     * True when either error key is present, even alone; a body that is not a JSON object throws
     * JSONException instead.
     */
    public boolean containsError(String str) throws Exception {
        JSONObject json = new JSONObject(str);
        // 判断响应中数据是否含有错误信息
        return json.has("responseCode") || json.has("responseMsg") ? true : false;
    }

    // 将错误响应转换成json, 统一错误码字段
    @Override
    public Object parseResponse(Object str) throws Exception {
        // Both keys must be present. containsError accepts either one, so a body with only
        // responseMsg throws here and the request ends in onError.
        JSONObject json = new JSONObject((String) str);
        json.put("errorCode", json.getString("responseCode"));
        json.put("errorMsg", json.getString("responseMsg"));
        json.remove("responseCode");
        json.remove("responseMsg");

        ResponseChecker.check(json);
        return json;
    }

    @Override
    public RequestResult buildResult(Object json) {
        // Reads the errorCode and errorMsg written by parseResponse. A missing code falls back to
        // ErrorCode.SYSTEM_ERROR.code and a missing message to a fixed text; code and displayCode
        // always match.
        String displayCode, code, msg;
        JSONObject jsonObject = (JSONObject) json;
        msg = SafeJsonUtil.optString(jsonObject, "errorMsg",
                "\u7cfb\u7edf\u5f02\u5e38\uff1a\u5931\u8d25\u539f\u56e0\u672a\u53d6\u5230");
        code = displayCode = SafeJsonUtil.optString(jsonObject, "errorCode", ErrorCode.SYSTEM_ERROR.code);
        return new RequestResult(code, displayCode, msg, jsonObject);
    }

    // 验签
    @Override
    public boolean verifySignature(Object json) throws Exception {
        // Needs plainData and signature, which decryptResponse adds, so it only works on the
        // output of decodeRaw. The four helper keys are removed after the check, pass or fail,
        // leaving the decrypted fields for convert and buildResult.
        JSONObject jsonObject = (JSONObject) json;
        String plainData = jsonObject.getString("plainData");
        String signature = jsonObject.getString("signature");
        boolean result = createCipher().verifySignature(plainData.getBytes(Charset.defaultCharset()),
                signature.getBytes(Charset.defaultCharset()), true);

        jsonObject.remove("signature");
        jsonObject.remove("plainKey");
        jsonObject.remove("plainData");
        jsonObject.remove("encryptKey");
        return result;
    }


    // 解密返回的数据
    @Override
    public Object decodeRaw(Object data) throws Exception {
        JSONObject originResponse = decryptResponse((String) data);
        return originResponse;
    }

    @Override
    public boolean isSuccess(Object o) throws Exception {
        JSONObject json = (JSONObject) o;
        return isSuccessCode(json);
    }

    @Override
    public Object convert(Object o) {
        // The success data is the decoded object itself, minus the helper keys verifySignature
        // removed.
        return (JSONObject) o;
    }

    // 拼串
    @Override
    public String encodeRequest(Object q) throws Exception {
        // The caller's JSONObject is changed in place: defaults are added, postProcess runs, then
        // funcode, cooperator and version are removed from it.
        JSONObject json = (JSONObject) q;
        JSONObject object = new JSONObject();
        String userId;

        // 填充协作商代码
        json.put("cooperator", "C8888");

        // 填充版本号
        json.put("version", "1.0.0");
        // 子类填充请求参数
        postProcess(json);

        // postProcess runs after the defaults, so it may override cooperator or version. It or the
        // caller must supply funcode, since a missing one makes getString throw and the request
        // ends in onError.
        String funcode = json.getString("funcode");
        String cooperator = json.getString("cooperator");
        String version = json.getString("version");

        json.remove("funcode");
        json.remove("cooperator");
        json.remove("version");

        JSONObject extend = new JSONObject();
        // funcode cooperator version type extend
        object.put("funcode", funcode);
        object.put("cooperator", cooperator);
        object.put("version", version);
        object.put("type", "app");

        // 请求体中所有请求需要传递的信息
        userId = SafeJsonUtil.optString(json, "memberId", SafeJsonUtil.optString(json, "userId", ""));
        // memberId takes priority over userId; with neither, userId is sent as an empty string.
        extend.put("userId", userId);
        extend.put("token", AmountUtil.getString("TOKEN"));
        extend.put("pwdVersion", 1);
        extend.put("sdkVersion", 11);

        object.put("extend", extend);

        // Only the remaining business parameters are signed and encrypted; funcode, cooperator,
        // version, type and extend travel unencrypted in the outer object.
        String plainData = json.toString();

        // A fresh key from generateKey encrypts plainData and is itself passed through encryptRsa,
        // while the signature covers the text before encryption.
        byte[] k = AmountUtil.generateKey();
        byte[] signature = createCipher().sign(plainData.getBytes(Charset.defaultCharset()), false);
        byte[] data = AmountUtil.encrypt(plainData.getBytes(Charset.defaultCharset()), k);
        byte[] key = createCipher().encryptRsa(k, false);

        // NO_WRAP keeps the Base64 strings free of line breaks inside the JSON values.
        object.put("encryptData", Base64.encodeToString(data, Base64.NO_WRAP));
        object.put("encryptKey", Base64.encodeToString(key, Base64.NO_WRAP));
        object.put("signature", Base64.encodeToString(signature, Base64.NO_WRAP));

        return object.toString();
    }

    // 加密的数据返回的错误需要判读。
    @Override
    public boolean handleResponse(RawResponse r, Object q) throws Exception {
        // Runs on every raw response, resends included. Empty or error bodies give the callback a
        // JsonResponse built from null; otherwise the body is decrypted and the callback is
        // consulted only when the code is "0000". The resend decision comes from getValid
        // afterwards, not from the value shouldRetry returns.
        JSONObject json = (JSONObject) q;
        String str = decodeBytes(r.body);
        // 如果网络返回的数据为空
        if (isEmptyString(str)) {
            JsonResponse jsonResponse = new JsonResponse(null);
            callback.shouldRetry(jsonResponse, json);
            return jsonResponse.getValid();
        }

        // 判断json数据中包含错误信息
        if (containsError(str)) {
            JsonResponse jsonResponse = new JsonResponse(null);
            callback.shouldRetry(jsonResponse, json);
            return jsonResponse.getValid();
        }

        JSONObject originResponse = decryptResponse(str);
        JsonResponse response = new JsonResponse(originResponse);
        //返回成功的情况啊下，而且需要重新请求的数据
        if (isSuccessCode(originResponse)) {
            callback.shouldRetry(response, json);
        }
        return response.getValid();
    }

    /**
     * 成功返回数据解析过程
     *
     * @param response
     * @return
     * @throws Exception
     */
    public JSONObject decryptResponse(String response) throws Exception {
        // Decodes both Base64 values, recovers the key with decryptRsa and decrypts the data with
        // it. Each decrypted field is then copied into the outer object in its string form,
        // replacing any outer key of the same name.
        JSONObject json = new JSONObject(response);
        String encryptKey = json.getString("encryptKey");
        String encryptData = json.getString("encryptData");
        String signature = json.getString("signature");

        byte[] k = Base64.decode(encryptKey, Base64.NO_WRAP);
        byte[] d = Base64.decode(encryptData, Base64.NO_WRAP);

        byte[] key = createCipher().decryptRsa(k, false);
        // new String uses the platform default charset, as do the bytes encrypted in
        // encodeRequest.
        String p = new String(AmountUtil.decrypt(d, key));

        JSONObject object = new JSONObject(p);
        Iterator<String> iterator = object.keys();

        while (iterator.hasNext()) {
            String k0 = iterator.next();
            String value = object.getString(k0);

            json.put(k0, value);
        }
        // encryptData is dropped here, while encryptKey stays until verifySignature removes it
        // along with plainData, plainKey and signature.
        json.remove("encryptData");
        json.put("plainData", p);
        json.put("plainKey", new String(key));
        json.put("signature", signature);
        return json;
    }

    public CryptoHelper createCipher() throws Exception {
        // Each call builds a new CryptoHelper and loads both keys from AmountUtil, so every sign,
        // encrypt, decrypt and verify step loads them again.
        CryptoHelper cryptoHelper = new CryptoHelper();
        cryptoHelper.loadKeys(AmountUtil.getPrivateKey(), AmountUtil.getPublicKey());
        return cryptoHelper;
    }

    @Override
    public boolean isErrorResponse(Object o) throws Exception {
        return containsError((String) o);
    }

    public boolean isSuccessCode(JSONObject json) throws Exception {
        // Success means code equals "0000"; a missing code throws.
        return AmountUtil.textEquals(json.getString("code"), "0000");
    }
}
