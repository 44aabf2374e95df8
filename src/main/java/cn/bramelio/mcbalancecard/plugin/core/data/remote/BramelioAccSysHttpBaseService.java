/*
 * Adds hybrid encryption and status checks to string-based HTTP services for one backend. Outgoing
 * bodies are AES-encrypted under a fresh random key, and that key is RSA-encrypted and signed.
 * Replies count as successful by their "code" field. Subclasses produce a decrypted JSON that
 * carries plainData and signature; isPassCheckSign verifies those and then strips them, and
 * convert passes the JSON on unchanged.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote;

import android.util.Base64;

import cn.bramelio.mcbalancecard.plugin.core.Constants;
import cn.bramelio.mcbalancecard.plugin.core.conf.PluginError;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;
import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;

import java.nio.charset.Charset;

import org.json.JSONObject;

public abstract class BramelioAccSysHttpBaseService<Q> extends BramelioHttpStrBaseService<Q, JSONObject, JSONObject> {

    /**
     * Instantiates a new Bramelio acc sys http base service.
     *
     * @param data     the data
     * @param type     the type
     * @param callBack the call back
     */
    public BramelioAccSysHttpBaseService(Q data, TaskWorkType type, CallBackAble<JSONObject> callBack) {
        super(data, type, callBack);
    }

    /**
     * A new helper is built and initialised from the configured key pair, with size 2048, on every
     * call, so packReqData runs key setup twice per request.
     */
    protected IpnRSAHelper getRSAHelper() throws Exception {
        IpnRSAHelper ipnRSAHelper = new IpnRSAHelper();
        ipnRSAHelper.initKeys(Constants.HttpConfig.HTTP_PRIVATE_KEY, Constants.HttpConfig.HTTP_PUBLIC_KEY, 2048);
        return ipnRSAHelper;
    }

    @Override
    protected boolean isPassCheckSign(JSONObject resp) throws Exception {
        // Both fields must exist or getString throws JSONException. The pay services' parseResp is
        // what puts them into the object.
        String jsonData = resp.getString("plainData");
        String signBase64 = resp.getString("signature");
        boolean result = getRSAHelper().verify(jsonData.getBytes(Charset.defaultCharset()), signBase64.getBytes(Charset
                .defaultCharset()), true);
        // These four envelope fields are removed whether or not verification passed, so the object
        // handed on holds only the business fields.
        resp.remove("signature");
        resp.remove("plainKey");
        resp.remove("plainData");
        resp.remove("encryptKey");
        return result;
    }

    /**
     * Mutates and returns headData. The signature covers the plain request text, the body is
     * encrypted with the random AES key, and that key is RSA-encrypted. All three are Base64
     * without line breaks, so each fits in a single JSON string.
     */
    JSONObject packReqData(String reqData, JSONObject headData) throws Exception {
        byte[] randomKey = AESUtils.generateKey();
        // 密钥签名
        byte[] signKeyBase64Bytes = getRSAHelper().sign(reqData.getBytes(Charset.defaultCharset()), false);
        // 加密消息体
        byte[] encryptData = AESUtils.encrypt(reqData.getBytes(Charset.defaultCharset()), randomKey);
        // 密钥加密
        byte[] encryptKey = getRSAHelper().encrypt(randomKey, false);
        headData.put("encryptData", Base64.encodeToString(encryptData, Base64.NO_WRAP));
        headData.put("encryptKey", Base64.encodeToString(encryptKey, Base64.NO_WRAP));
        headData.put("signature", Base64.encodeToString(signKeyBase64Bytes, Base64.NO_WRAP));
        return headData;
    }


    @Override
    public boolean isRespSucc(JSONObject resp) throws Exception {
        // A reply without "code" makes getString throw instead of returning false.
        boolean result = StringUtils.isEquals(resp.getString("code"), "0000");
        return result;
    }

    @Override
    public ErrorMsg getErrorMsg(JSONObject resp) throws Exception {
        // Missing keys fall back to a fixed message and the system error code. The same code fills
        // both respCode and errorCode of the ErrorMsg.
        String errorMsg = JSONUtils.getString(resp, "errorMsg", "系统异常：失败原因未取到");
        String errorCode = JSONUtils.getString(resp, "errorCode",
                PluginError.SYSTEM_ERROR
                        .getErrorCode());
        return new ErrorMsg(errorCode, errorCode, errorMsg, resp);
    }

    @Override
    public JSONObject convert(JSONObject data) throws Exception {
        return data;
    }
}
