/*
 * Adapts PlainJsonRequest to an older encrypted exchange sent by POST. encodeRequest builds the
 * same outer object as EncryptedJsonRequest and hands the encryption to encryptRequest. Error
 * bodies carrying responseCode or responseMsg are renamed to respCode and respMsg. Any other body
 * is decrypted by decryptResponse, checked by the inherited verifySignature and counts as a
 * success when respCode is "0000".
 */
package app.net.http;

import android.util.Base64;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AmountUtil;

import app.pay.sdk.core.log.ResponseChecker;
import app.util.SafeJsonUtil;

import net.rentarex.validation.JsonResponse;

/**
 * 版本之前请求数据处理
 */
public abstract class LegacyJsonRequest extends PlainJsonRequest {

    public LegacyJsonRequest(JSONObject json, DataFormat playFormat, RequestCallback<JSONObject> callback) {
        super(json, playFormat, callback);
        this.appKey = AmountUtil.getAppKey();
    }

    // 拼串前由子类填充请求参数
    public abstract void postProcess(JSONObject dataInput) throws JSONException;

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public String encodeRequest(Object q) throws Exception {
        // Changes the caller's JSONObject in place. Defaults come first, then postProcess, which
        // may override them and must leave a funcode; a missing one makes getString throw and the
        // request ends in onError.
        JSONObject json = (JSONObject) q;
        JSONObject object = new JSONObject();
        String userId;

        // 填充协作商代码
        json.put("cooperator", "C8888");

        // 填充版本号
        json.put("version", "1.0.0");
        // 子类填充请求参数
        postProcess(json);

        ResponseChecker.check(json);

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
        // memberId wins over userId; with neither, an empty userId is sent.
        extend.put("userId", userId);
        extend.put("token", AmountUtil.getString("TOKEN"));
        extend.put("pwdVersion", 1);
        extend.put("sdkVersion", 11);

        object.put("extend", extend);

        // Only the fields left after removing funcode, cooperator and version are encrypted; the
        // header fields and extend stay readable in the outer object.
        String plainData = json.toString();

        return encryptRequest(plainData, object).toString();
    }

    public boolean containsError(String str) throws Exception {
        // Either error key alone makes this true; a body that is not a JSON object throws.
        JSONObject json = new JSONObject(str);
        // 判断响应中数据是否含有错误信息
        return json.has("responseCode") || json.has("responseMsg") ? true : false;
    }

    @Override
    public boolean isErrorResponse(Object str) throws Exception {
        return containsError((String) str);
    }

    @Override
    public Object decodeRaw(Object data) throws Exception {
        return decryptResponse((String) data);
    }

    /**
     * Both keys must exist: a body with only responseMsg passes containsError but throws at
     * getString, ending in onError.
     */
    @Override
    public Object parseResponse(Object str0) throws Exception {
        // 根据服务器返回的错误码进行判断
        JSONObject json = new JSONObject((String) str0);
        // Errors are normalised to respCode/respMsg, the same fields checkSuccess and buildError in JsonRequest read.
        json.put("respCode", json.getString("responseCode"));
        json.put("respMsg", json.getString("responseMsg"));
        json.remove("responseCode");
        json.remove("responseMsg");

        ResponseChecker.check(json);
        return json;
    }

    /**
     * Runs on every raw response. Empty and error bodies show the callback a JsonResponse built
     * from null, and a decrypted body is shown only when respCode is "0000". The resend flag comes
     * from getValid, not from what shouldRetry returns.
     */
    @Override
    public boolean handleResponse(RawResponse r, Object q) throws Exception {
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
        if (checkSuccess(originResponse)) {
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
        // The decrypted fields are copied into the outer object in string form. encryptData is
        // then dropped, and plainData, plainKey and signature are added for verifySignature to
        // read and remove.
        JSONObject json = new JSONObject(response);
        String encryptKey = json.getString("encryptKey");
        String encryptData = json.getString("encryptData");
        String signature = json.getString("signature");

        byte[] k = Base64.decode(encryptKey, Base64.NO_WRAP);
        byte[] d = Base64.decode(encryptData, Base64.NO_WRAP);

        byte[] key = createCipher().decryptRsa(k, false);
        // new String uses the platform default charset, matching the bytes encrypted on the way
        // out.
        String p = new String(AmountUtil.decrypt(d, key));

        JSONObject object = new JSONObject(p);
        Iterator<String> iterator = object.keys();

        while (iterator.hasNext()) {
            String k0 = iterator.next();
            String value = object.getString(k0);

            json.put(k0, value);
        }
        json.remove("encryptData");
        json.put("plainData", p);
        json.put("plainKey", new String(key));
        json.put("signature", signature);

        return json;
    }

}
