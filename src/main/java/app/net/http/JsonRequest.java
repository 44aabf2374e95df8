/*
 * Supplies shared steps for signed, encrypted JSON requests. verifySignature and encryptRequest
 * use a CryptoHelper loaded with AmountUtil's keys, and success and error handling go through
 * checkSuccess and buildError, which subclasses override to read other fields. Encoding, decoding
 * and the HTTP method are left to subclasses.
 */
package app.net.http;

import android.util.Base64;

import java.nio.charset.Charset;

import org.json.JSONObject;

import app.util.AmountUtil;

import app.pay.error.ErrorCode;

import app.util.SafeJsonUtil;

/**
 * {@link #verifySignature(Object)}
 * 验证签名
 *
 * @param <Q>
 */
public abstract class JsonRequest<Q> extends StringRequest {

    public JsonRequest(Object q, DataFormat playFormat, RequestCallback callback) {
        super(q, playFormat, callback);
    }

    /**
     * 验签的时候需要
     *
     * @param data
     * @return
     */
    @Override
    public boolean verifySignature(Object data) throws Exception {

        // Reads the plainData and signature left by the subclass's decoding; the four helper keys
        // are removed after the check, pass or fail.
        JSONObject jsonObject = (JSONObject) data;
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

    /**
     * 加密请求数据，统一处理
     *
     * @param plainData
     * @return
     */
    public JSONObject encryptRequest(String plainData, JSONObject object) throws Exception {
        // Fills object in place and returns it. The plain text is signed, encrypted with a fresh
        // key, and that key goes through encryptRsa; all three results are stored as Base64
        // without line breaks.
        byte[] k = AmountUtil.generateKey();
        byte[] signature = createCipher().sign(plainData.getBytes(Charset.defaultCharset()), false);
        byte[] data = AmountUtil.encrypt(plainData.getBytes(Charset.defaultCharset()), k);
        byte[] key = createCipher().encryptRsa(k, false);

        object.put("encryptData", Base64.encodeToString(data, Base64.NO_WRAP));
        object.put("encryptKey", Base64.encodeToString(key, Base64.NO_WRAP));
        object.put("signature", Base64.encodeToString(signature, Base64.NO_WRAP));

        return object;
    }


    public CryptoHelper createCipher() throws Exception{
        CryptoHelper cryptoHelper = new CryptoHelper();
        cryptoHelper.loadKeys(AmountUtil.getPrivateKey(), AmountUtil.getPublicKey());
        return cryptoHelper;
    }

    @Override
    public boolean isSuccess(Object o) throws Exception {
        return checkSuccess((JSONObject) o);
    }

    public boolean checkSuccess(JSONObject json) throws Exception {
        // Success means an integer code of exactly 20000; a missing or non-numeric code throws.
        return json.getInt("code") == 20000;
    }

    @Override
    public RequestResult buildResult(Object o) throws Exception {
        return buildError((JSONObject) o);
    }

    public RequestResult buildError(JSONObject json) throws Exception {
        String message = SafeJsonUtil.optString(json, "message",
                "\u7cfb\u7edf\u5f02\u5e38\uff1a\u5931\u8d25\u539f\u56e0\u672a\u53d6\u5230");
        // A missing or zero code falls back to ErrorCode.SYSTEM_ERROR.code; for example, code
        // 40001 gives "40001" as both code and displayCode.
        int codeNumber = SafeJsonUtil.optInt(json, "code", 0);
        String code = codeNumber == 0 ? ErrorCode.SYSTEM_ERROR.code : String.valueOf(codeNumber);
        return new RequestResult(code, code, message, json);
    }

    @Override
    public Object convert(Object o) throws Exception {
        return (JSONObject) o;
    }
}
