/*
 * Same request and response handling as the management-side service, but with two differences. The
 * decrypted fields are merged with their JSON types kept, and server error replies pass through
 * unchanged. isNeedContinueReq hands every decrypted reply to the callback, not only successful
 * ones. buildReq, in turn, moves funcode, cooperator and version out of the body into a header
 * that carries the member id and stored token.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote;

import android.util.Base64;

import cn.bramelio.mcbalancecard.plugin.core.Constants;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.model.NetReTryReq;
import cn.bramelio.mcbalancecard.plugin.log.IpLogUtils;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;
import cn.bramelio.mcbalancecard.plugin.utils.SPStaticUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BramelioTransSysPayService extends BramelioTransSysHttpBaseService<JSONObject> {
    public BramelioTransSysPayService(JSONObject req, TaskWorkType taskWorkType, CallBackAble<JSONObject> callBackAble) {
        super(req, taskWorkType, callBackAble);
        // Set after super returns, overriding any apiUrl the base constructor assigned.
        this.apiUrl = Constants.HttpConfig.HTTP_SERVICE_URL;
    }

    @Override
    public String buildReq(JSONObject data) throws Exception {
        // 公共数据
        JSONObject headerParams = new JSONObject();
        // 公共数据放到body中
        data.put("cooperator", "C8888");
        // Written before appendReqParams so a subclass can overwrite them. funcode must be
        // supplied by appendReqParams, or getString below throws JSONException.
        data.put("version", "1.0.0");
        // 请求数据
        appendReqParams(data);
        IpLogUtils.d(data);

        // 移除公共数据
        String funcode = data.getString("funcode");
        String cooperator = data.getString("cooperator");
        String version = data.getString("version");
        // After removal, the body holds only the subclass's business fields; these three travel in
        // the header.
        data.remove("funcode");
        data.remove("cooperator");
        data.remove("version");

        headerParams.put("funcode", funcode);
        headerParams.put("cooperator", cooperator);
        headerParams.put("version", version);
        headerParams.put("type", "app");

        // 用户信息
        String memberId = JSONUtils.getString(data, "memberId", JSONUtils.getString(data, "userId", ""));
        JSONObject extend = new JSONObject();
        extend.put("userId", memberId);
        extend.put("token", SPStaticUtils.getString("TOKEN"));
        headerParams.put("extend", extend);

        // data is typed JSONObject, so JSONObjectInstrumentation.toString is the branch used.
        return packReqData(!(data instanceof JSONObject) ? data.toString() : JSONObjectInstrumentation.toString(data), headerParams).toString();
    }

    @Override
    public JSONObject parseResp(final String resp) throws Exception {
        // 服务器返回字符串 解析
        JSONObject data = new JSONObject(resp);
        // 1. base64 解码 encryptKey, encryptData
        String encryptKey = data.getString("encryptKey");
        String encryptData = data.getString("encryptData");
        String signature = data.getString("signature");

        // Both fields are plain Base64 without line breaks. The RSA step recovers the AES key,
        // which then decrypts the payload.
        byte[] eKey = Base64.decode(encryptKey, Base64.NO_WRAP);
        byte[] eData = Base64.decode(encryptData, Base64.NO_WRAP);

        // 2. 使用私钥解密得到 aesKey
        byte[] plainKey = getRSAHelper().decrypt(eKey, false);
        // 3. 使用 aesKey 解密得到 plainData
        byte[] plainData = AESUtils.decrypt(eData, plainKey);

        String plainDataStr = new String(plainData);

        JSONObject plainDataJson = new JSONObject(plainDataStr);
        // 原数据覆盖
        Iterator<String> keys = plainDataJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // get keeps nested objects, arrays and numbers as they are, rather than converting
            // them to strings.
            data.put(key, plainDataJson.get(key));
        }
        data.remove("encryptData");
        // plainData 和 plainKey 放回去，在 checkSign 中使用
        data.put("plainData", plainDataStr);
        data.put("plainKey", new String(plainKey));
        // Re-put after the merge, so the outer signature overrides any signature key in the
        // decrypted payload. encryptKey is left in the result.
        data.put("signature", signature);
        return data;
    }

    @Override
    public boolean isServerParseError(final String resp) throws Exception {
        JSONObject serverRespJson = new JSONObject(resp);
        // Non-JSON input throws instead of returning false.
        return serverRespJson.has("responseCode") || serverRespJson.has("responseMsg");
    }

    @Override
    public JSONObject parseServerParseResp(final String resp) throws Exception {
        // 服务器返回字符串 解析
        JSONObject data = new JSONObject(resp);
        // No renaming is done, so callers see responseCode and responseMsg under their server
        // names.
        IpLogUtils.d(data);
        return data;
    }

    @Override
    protected boolean isNeedContinueReq(HttpRespMsg httpRespMsg, JSONObject req) throws Exception {
        String resp = convertToResp(httpRespMsg.getData());
        if (isNetTimeOut(resp)) {    // 单次处理可以超时，网关超时， 服务器超时
            NetReTryReq netReTryReq = new NetReTryReq(null);
            callBackAble.onHandleNetRetry(netReTryReq, req);
            return netReTryReq.isRetry();
        }
        if (isServerParseError(resp)) {
            NetReTryReq netReTryReq = new NetReTryReq(null);
            callBackAble.onHandleNetRetry(netReTryReq, req);
            return netReTryReq.isRetry();
        }
        JSONObject data = parseResp(resp);
        NetReTryReq netReTryReq = new NetReTryReq(data);
        // Unlike the success-gated variant, every decrypted reply goes to the callback, which sets
        // whether req is resent.
        callBackAble.onHandleNetRetry(netReTryReq, req);
        return netReTryReq.isRetry();
    }

    protected abstract void appendReqParams(JSONObject data) throws JSONException;


}
