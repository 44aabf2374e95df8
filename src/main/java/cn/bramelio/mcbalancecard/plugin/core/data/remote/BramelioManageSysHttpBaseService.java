/*
 * Supplies the shared encryption and result rules for requests to the management system.
 * packReqData signs the plain request text with the private key, AES-encrypts it under a fresh
 * key, RSA-encrypts that key and writes all three as Base64 into the header a subclass built. A
 * subclass's parseResp decrypts the reply and leaves plainData and signature in it;
 * isPassCheckSign then verifies those and strips the helper entries. isRespSucc and getErrorMsg
 * both read the numeric code field.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote;

import android.util.Base64;

import cn.bramelio.mcbalancecard.plugin.core.Constants;
import cn.bramelio.mcbalancecard.plugin.core.conf.PluginError;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;

import java.nio.charset.Charset;

import org.json.JSONObject;

public abstract class BramelioManageSysHttpBaseService<Q> extends BramelioHttpStrBaseService<Q, JSONObject, JSONObject> {

    public BramelioManageSysHttpBaseService(Q req, TaskWorkType taskWorkType, CallBackAble<JSONObject> callBackAble) {
        super(req, taskWorkType, callBackAble);
    }

    /**
     * Builds a new helper from the configured key pair on every call, so each sign, encrypt,
     * decrypt or verify step parses both keys again.
     */
    IpnRSAHelper getRSAHelper() throws Exception {
        IpnRSAHelper ipnRSAHelper = new IpnRSAHelper();
        ipnRSAHelper.initKeys(Constants.HttpConfig.HTTP_PRIVATE_KEY,
                Constants.HttpConfig.HTTP_PUBLIC_KEY, 2048);
        return ipnRSAHelper;
    }

    @Override
    public boolean isRespSucc(JSONObject jsonObject) throws Exception {
        // getInt throws when code is absent or not numeric, so such a body raises an exception
        // rather than counting as a failure.
        int code = jsonObject.getInt("code");
        return code == 20000;
    }

    /**
     * The signature covers the plain text, not the ciphertext, so the receiver must decrypt before
     * it can verify; the AES key travels only in RSA-encrypted form.
     */
    JSONObject packReqData(String data, JSONObject header) throws Exception {
        // 1. 生成 AESKey
        byte[] aesKey = AESUtils.generateKey();
        // 2. 签名
        byte[] signData = getRSAHelper().sign(data.getBytes(Charset.defaultCharset()), false);
        // 3. 使用 AES 加密
        byte[] encryptData = AESUtils.encrypt(data.getBytes(Charset.defaultCharset()), aesKey);
        // 4. 使用 RSA 加密
        byte[] encryptKey = getRSAHelper().encrypt(aesKey, false);

        // 组装请求
        header.put("encryptData", Base64.encodeToString(encryptData, Base64.NO_WRAP));
        header.put("encryptKey", Base64.encodeToString(encryptKey, Base64.NO_WRAP));
        header.put("signature", Base64.encodeToString(signData, Base64.NO_WRAP));
        return header;
    }

    @Override
    public ErrorMsg getErrorMsg(JSONObject header) throws Exception {
        String message = JSONUtils.getString(header, "message", "系统异常：失败原因未取到");
        int code = JSONUtils.getInt(header, "code", 0);
        // A missing or zero code falls back to the plugin's system error code, e.g. {message:"x"}
        // gives SYSTEM_ERROR's code with message "x"; the same code string fills both code slots
        // of ErrorMsg.
        String codeS = code == 0 ? PluginError.SYSTEM_ERROR.getErrorCode() : String.valueOf(code);
        return new ErrorMsg(codeS, codeS, message, header);
    }


    /**
     * 返回已经解密得到的数据
     */
    @Override
    public JSONObject convert(JSONObject body) throws Exception {
        return body;
    }

    @Override
    protected boolean isPassCheckSign(final JSONObject body) throws Exception {
        // 1. 内容拿出来应该已经由 parseResp 得到
        String plainData = body.getString("plainData");
        // 2. 签名拿出来
        String signData = body.getString("signature");

        // 验签
        boolean isOK = getRSAHelper().verify(plainData.getBytes(Charset.defaultCharset()),
                signData.getBytes(Charset.defaultCharset()),
                true);

        // 验签后把不需要的移除
        body.remove("signature");
        // plainKey and encryptKey are removed too, so the object later passed to convert holds
        // only the decrypted response fields.
        body.remove("plainKey");
        body.remove("plainData");
        body.remove("encryptKey");
        return isOK;
    }

}
