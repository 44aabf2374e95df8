/*
 * Builds and reads encrypted POST envelopes for the business-system endpoint. buildReq lifts
 * funcode, cooperator and version out of the payload into a plain head, with the user id and
 * stored token, then seals the rest with packReqData. parseResp opens the envelope and merges the
 * decrypted fields into the outer JSON for signature checking. isNeedContinueReq classifies each
 * raw reply and lets the callback decide through NetReTryReq whether to resend. Subclasses provide
 * only appendReqParams.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote;

import android.util.Base64;

import cn.bramelio.mcbalancecard.plugin.core.Constants;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.model.NetReTryReq;
import cn.bramelio.mcbalancecard.plugin.log.IpLogUtils;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;
import cn.bramelio.mcbalancecard.plugin.utils.SPStaticUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BramelioBizSysPayService extends BramelioBizSysHttpBaseService<JSONObject> {

    /**
     * Instantiates a new Bramelio biz sys pay service.
     *
     * @param data     the data
     * @param type     the type
     * @param callBack the call back
     */
    public BramelioBizSysPayService(JSONObject data, TaskWorkType type, CallBackAble<JSONObject>
            callBack) {
        super(data, type, callBack);
        // Every instance of this class targets the configured service URL.
        apiUrl = Constants.HttpConfig.HTTP_SERVICE_URL;
    }

    /**
     * 使用POST请求.
     */
    @Override
    public HTTP_METHOD getApiReqMethod() {
        return HTTP_METHOD.POST;
    }

    @Override
    public String buildReq(JSONObject data) throws Exception {
        JSONObject head = new JSONObject();
        // The caller's data is modified in place. Defaults go in before appendReqParams so a
        // subclass can replace them, and funcode must be added by the subclass or getString throws
        // JSONException.
        data.put("cooperator", "C8888");
        data.put("version", "1.0.0");
        appendReqParams(data);
        // Logged before the routing fields move to the head, so the log shows the full payload
        // including funcode.
        IpLogUtils.d(data);
        String funcode = data.getString("funcode");
        String cooperator = data.getString("cooperator");
        String version = data.getString("version");
        data.remove("funcode");
        data.remove("cooperator");
        data.remove("version");
        head.put("funcode", funcode);
        head.put("cooperator", cooperator);
        head.put("version", version);
        head.put("type", "app");
        // memberId is preferred over userId, and an empty id is sent if both are absent. Example:
        // {"funcode":"F2","userId":"u7"} gives head funcode F2, cooperator C8888, version 1.0.0,
        // type app and extend.userId u7, and an encrypted body {"userId":"u7"}.
        String userId = JSONUtils.getString(data, "memberId", JSONUtils.getString(data, "userId", ""));
        JSONObject extendJsonObject = new JSONObject();
        extendJsonObject.put("userId", userId);
        extendJsonObject.put("token", SPStaticUtils.getString("TOKEN"));
        head.put("extend", extendJsonObject);
        JSONObject postBodyJsonObj = packReqData(data.toString(), head);
        return postBodyJsonObj.toString();
    }


    @Override
    public boolean isServerParseError(String resp) throws Exception {
        JSONObject respJson = new JSONObject(resp);
        // The presence of either field marks a plain gateway reply instead of an encrypted
        // envelope.
        return respJson.has("responseCode") || respJson.has("responseMsg");
    }

    @Override
    public JSONObject parseServerParseResp(String resp) throws Exception {
        JSONObject respJson = new JSONObject(resp);
        // Both responseCode and responseMsg must exist or getString throws. They are renamed here
        // to code and message.
        respJson.put("code", respJson.getString("responseCode"));
        respJson.put("message", respJson.getString("responseMsg"));
        respJson.remove("responseCode");
        respJson.remove("responseMsg");
        IpLogUtils.d(respJson);
        return respJson;
    }

    @Override
    public JSONObject parseResp(String resp) throws Exception {
        JSONObject respJson = new JSONObject(resp);
        // A reply lacking any of the three envelope fields throws at this point.
        String encryptKey = respJson.getString("encryptKey");
        String encryptData = respJson.getString("encryptData");
        String signature = respJson.getString("signature");
        // 解密密钥
        byte[] aesKeyBase64Bytes = Base64.decode(encryptKey, Base64.NO_WRAP);
        byte[] encryptDataBase64Bytes = Base64.decode(encryptData, Base64.NO_WRAP);
        byte[] aesKeyData = getRSAHelper().decrypt(aesKeyBase64Bytes, false);
        // 解密消息体
        byte[] data2 = AESUtils.decrypt(encryptDataBase64Bytes, aesKeyData);
        // The platform default charset turns the decrypted bytes into text.
        String dataJson = new String(data2);

        // 合并打印
        JSONObject dataJsonObject = new JSONObject(dataJson);
        Iterator<String> it = dataJsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            // Decrypted keys replace outer keys of the same name.
            respJson.put(key, dataJsonObject.getString(key));
        }
        // 公钥验证签名, 用于交易回调签名验证的明文
        respJson.remove("encryptData");
        // These are the inputs isPassCheckSign verifies and then strips, along with plainKey.
        respJson.put("plainData", dataJson);
        respJson.put("plainKey", new String(aesKeyData));
        respJson.put("signature", signature);
        // 日志中不输出解密后的密钥
        JSONObject logJson = new JSONObject(respJson.toString());
        logJson.remove("plainKey");
        IpLogUtils.d(logJson);
        return respJson;
    }

    /**
     * Called once per buildReq, after the defaults are set, and must supply funcode.
     */
    protected abstract void appendReqParams(JSONObject data) throws JSONException;

    /**
     * 当服务器返回请求结果时调用.
     *
     * @param httpRespMsg 子线程请求的结果
     * @param data        the data
     * @return the boolean
     */
    @Override
    protected boolean isNeedContinueReq(HttpRespMsg httpRespMsg, JSONObject data) throws Exception {
        boolean result = false;
        String resp = convertToResp(httpRespMsg.getData());
        // Blank text is treated as a timeout, and the callback receives a request with no response
        // data.
        if (isNetTimeOut(resp)) {
            NetReTryReq req = new NetReTryReq(null);
            callBackAble.onHandleNetRetry(req, data);
            result = req.isRetry();
        } else if (isServerParseError(resp)) {
            NetReTryReq req = new NetReTryReq(null);
            callBackAble.onHandleNetRetry(req, data);
            result = req.isRetry();
        } else {
            // The callback is consulted only on a successful reply. Otherwise the result is
            // whatever the untouched NetReTryReq reports. The return value of onHandleNetRetry is
            // never used; req.isRetry() alone decides.
            JSONObject respData = parseResp(resp);
            NetReTryReq req = new NetReTryReq(respData);
            if (isRespSucc(respData)) {
                callBackAble.onHandleNetRetry(req, data);
            }
            result = req.isRetry();
        }

        return result;
    }
}
