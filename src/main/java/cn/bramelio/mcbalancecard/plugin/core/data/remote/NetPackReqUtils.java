/*
 * Builds JSON request bodies from string parameter maps, with one static builder per remote call,
 * and wraps each result in a NetPackage. Every builder follows the same path: setCommonMustParams
 * first copies userId and token (and userId a second time under memberId), then the call's
 * required keys go through setMustParams in a fixed order, then any optional keys go through
 * setOptionalParams. The first absent required key ends the call with a lack-params package, and
 * the half-filled JSONObject is dropped. Any exception, including a NullPointerException from a
 * null map, is caught and returned inside the package rather than thrown.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote;

import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求数据包构造类<br>
 */
public class NetPackReqUtils {

    /**
     * 包装开户请求数据
     *
     * @param paramsMap 非空参数列表
     * @return NetPackage 网络请求包装类 {@link NetPackage}
     */
    public static NetPackage packOpenAccountReq(Map<String, String> paramsMap) {
        // Worked case: the map {userId=u1, token=t1} yields the body {userId:u1, memberId:u1,
        // token:t1}. Removing token from that map gives NetPackage(true, false) instead.
        try {
            JSONObject jsonObject = new JSONObject();
            if (!setCommonMustParams(jsonObject, paramsMap)) {
                // Lack-params package: isLackParams is true, isSucc is false and reqData stays
                // null, so callers must check the flags before reading reqData.
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "userId")) {
                return new NetPackage(true, false);
            }
            return new NetPackage(jsonObject, false, true);
        } catch (Exception e) {
            // A JSONException from put, or a NullPointerException when paramsMap is null, ends up
            // here as an exception package instead of propagating.
            return new NetPackage(e);
        }
    }

    /**
     * 包装充值请求数据
     *
     * @param paramsMap 非空参数列表
     * @return NetPackage 网络请求包装类 {@link NetPackage}
     */
    public static NetPackage packRechargeReq(Map<String, String> paramsMap) {
        // Required keys are checked in the order userId, token, orderName, orderDetail, orderType,
        // memberId, amount. A map missing both orderType and amount fails at orderType, and the
        // returned package does not say which key was missing.
        try {
            JSONObject jsonObject = new JSONObject();
            if (!setCommonMustParams(jsonObject, paramsMap)) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "orderName")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "orderDetail")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "orderType")) {
                return new NetPackage(true, false);
            }
            // The map's memberId replaces the userId copy that the common step stored under
            // memberId, because JSONObject.put overwrites an existing key. For example, userId=u1
            // with memberId=m9 sends memberId:m9.
            if (!setMustParams(jsonObject, paramsMap, "memberId")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "amount")) {
                return new NetPackage(true, false);
            }
            // Optional keys are written only when the map contains them. Absent ones are left out
            // of the JSON rather than sent as empty values.
            setOptionalParams(jsonObject, paramsMap, "orderSource");
            setOptionalParams(jsonObject, paramsMap, "terminalIp");
            setOptionalParams(jsonObject, paramsMap, "limitPay");
            setOptionalParams(jsonObject, paramsMap, "memo");
            return new NetPackage(jsonObject, false, true);
        } catch (Exception e) {
            return new NetPackage(e);
        }
    }

    /**
     * 包装线上订单初始化请求数据
     *
     * @param paramsMap 非空参数列表
     * @return NetPackage 网络请求包装类 {@link NetPackage}
     */
    public static NetPackage packOnlineOrderInitReq(Map<String, String> paramsMap) {
        // Needs tn and memberId beyond the common keys. As in the recharge builder, the map's
        // memberId overrides the value copied from userId.
        try {
            JSONObject jsonObject = new JSONObject();
            if (!setCommonMustParams(jsonObject, paramsMap)) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "tn")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "memberId")) {
                return new NetPackage(true, false);
            }
            return new NetPackage(jsonObject, false, true);
        } catch (Exception e) {
            return new NetPackage(e);
        }
    }

    /**
     * Needs the common keys plus memberId, which overrides the userId copy. It returns the same
     * three package shapes as the public builders.
     */
    private static NetPackage packGetPayQrReq(Map<String, String> paramsMap) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (!setCommonMustParams(jsonObject, paramsMap)) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "memberId")) {
                return new NetPackage(true, false);
            }
            return new NetPackage(jsonObject, false, true);
        } catch (Exception e) {
            return new NetPackage(e);
        }
    }

    /**
     * Beyond userId and token, the keys orderId, orderName, orderDetail, amount and orderShopNo
     * are mandatory and checked in that order. orderTimeOut, mchReserved and memo are added only
     * when present.
     */
    private static NetPackage packOfflinePayReq(Map<String, String> paramsMap) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (!setCommonMustParams(jsonObject, paramsMap)) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "orderId")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "orderName")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "orderDetail")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "amount")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "orderShopNo")) {
                return new NetPackage(true, false);
            }
            setOptionalParams(jsonObject, paramsMap, "orderTimeOut");
            setOptionalParams(jsonObject, paramsMap, "mchReserved");
            setOptionalParams(jsonObject, paramsMap, "memo");
            return new NetPackage(jsonObject, false, true);
        } catch (Exception e) {
            return new NetPackage(e);
        }
    }

    /**
     * 包装确认支付请求数据
     *
     * @param paramsMap 非空参数列表
     * @return NetPackage 网络请求包装类 {@link NetPackage}
     */
    public static NetPackage packConfirmPayReq(Map<String, String> paramsMap) {
        // Needs transId, password, memberId and random besides userId and token. Values are copied
        // as the exact strings found in the map, with no trimming or format checks.
        try {
            JSONObject jsonObject = new JSONObject();
            if (!setCommonMustParams(jsonObject, paramsMap)) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "transId")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "password")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "memberId")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "random")) {
                return new NetPackage(true, false);
            }
            return new NetPackage(jsonObject, false, true);
        } catch (Exception e) {
            return new NetPackage(e);
        }
    }

    /**
     * 包装支付结果查询请求数据
     *
     * @param paramsMap 非空参数列表
     * @return NetPackage 网络请求包装类 {@link NetPackage}
     */
    public static NetPackage packPayResultQueryReq(Map<String, String> paramsMap) {
        // Only transId is needed beyond the common keys, so the body has four keys: userId,
        // memberId, token and transId.
        try {
            JSONObject jsonObject = new JSONObject();
            if (!setCommonMustParams(jsonObject, paramsMap)) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "transId")) {
                return new NetPackage(true, false);
            }
            return new NetPackage(jsonObject, false, true);
        } catch (Exception e) {
            return new NetPackage(e);
        }
    }

    /**
     * 包装账户查询请求数据
     *
     * @param paramsMap 非空参数列表
     * @return NetPackage 网络请求包装类 {@link NetPackage}
     */
    public static NetPackage packAccountQueryReq(HashMap<String, String> paramsMap) {
        // The parameter is a HashMap rather than a Map, so a caller holding another Map type must
        // copy it into a HashMap first. The checks are the same as in packOpenAccountReq.
        try {
            JSONObject jsonObject = new JSONObject();
            if (!setCommonMustParams(jsonObject, paramsMap)) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "userId")) {
                return new NetPackage(true, false);
            }

            return new NetPackage(jsonObject, false, true);
        } catch (Exception e) {
            return new NetPackage(e);
        }
    }

    /**
     * 包装首次设置密码请求数据
     *
     * @param paramsMap 非空参数列表
     * @return NetPackage 网络请求包装类 {@link NetPackage}
     */
    public static NetPackage packSetPasswdReq(Map<String, String> paramsMap, String transferPwd) {
        // The password comes from the separate transferPwd argument, not from the map; any
        // password key in the map is ignored. A null transferPwd, or one StringUtils.isBlank
        // rejects, gives a lack-params package even when every map key is present.
        try {
            JSONObject jsonObject = new JSONObject();
            if (!setCommonMustParams(jsonObject, paramsMap)) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "userId")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "random")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, transferPwd, "password")) {
                return new NetPackage(true, false);
            }
            return new NetPackage(jsonObject, false, true);
        } catch (Exception e) {
            return new NetPackage(e);
        }
    }

    /**
     * 包装修改密码请求数据
     *
     * @param paramsMap 非空参数列表
     * @return NetPackage 网络请求包装类 {@link NetPackage}
     */
    public static NetPackage packModifyPasswdReq(Map<String, String> paramsMap) {
        // Needs userId, token, random, password and newPassword, all taken from the map and all
        // mandatory.
        try {
            JSONObject jsonObject = new JSONObject();
            if (!setCommonMustParams(jsonObject, paramsMap)) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "userId")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "random")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "password")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "password")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "newPassword")) {
                return new NetPackage(true, false);
            }
            return new NetPackage(jsonObject, false, true);
        } catch (Exception e) {
            return new NetPackage(e);
        }
    }

    /**
     * 包装密码验证请求数据
     *
     * @param paramsMap 非空参数列表
     * @return NetPackage 网络请求包装类 {@link NetPackage}
     */
    public static NetPackage packCheckPasswdReq(Map<String, String> paramsMap) {
        // Needs userId, token, random and password; missing any one of them gives a lack-params
        // package.
        try {
            JSONObject jsonObject = new JSONObject();
            if (!setCommonMustParams(jsonObject, paramsMap)) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "userId")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "random")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "password")) {
                return new NetPackage(true, false);
            }
            return new NetPackage(jsonObject, false, true);
        } catch (Exception e) {
            return new NetPackage(e);
        }
    }

    /**
     * 包装重置密码请求数据
     *
     * @param paramsMap 非空参数列表
     * @return NetPackage 网络请求包装类 {@link NetPackage}
     */
    public static NetPackage packResetPasswdReq(Map<String, String> paramsMap) {
        // Needs userId, token, random, password and smsCode. smsCode is checked last, so a map
        // lacking only smsCode still fails with the same lack-params package as any other gap.
        try {
            JSONObject jsonObject = new JSONObject();
            if (!setCommonMustParams(jsonObject, paramsMap)) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "userId")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "random")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "password")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "random")) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "smsCode")) {
                return new NetPackage(true, false);
            }
            return new NetPackage(jsonObject, false, true);
        } catch (Exception e) {
            return new NetPackage(e);
        }
    }

    /**
     * 包装设置免密请求数据
     *
     * @param paramsMap 非空参数列表
     * @return NetPackage 网络请求包装类 {@link NetPackage}
     */
    public static NetPackage packSetTransUnPasswdReq(Map<String, String> paramsMap) {
        // For the same map, this produces the same three-key body (userId, memberId, token) as
        // packCancelTransUnPasswdReq and packSendSmsCodeReq.
        try {
            JSONObject jsonObject = new JSONObject();
            if (!setCommonMustParams(jsonObject, paramsMap)) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "userId")) {
                return new NetPackage(true, false);
            }
            return new NetPackage(jsonObject, false, true);
        } catch (Exception e) {
            return new NetPackage(e);
        }
    }

    /**
     * 包装取消免密请求数据
     *
     * @param paramsMap 非空参数列表
     * @return NetPackage 网络请求包装类 {@link NetPackage}
     */
    public static NetPackage packCancelTransUnPasswdReq(Map<String, String> paramsMap) {
        // The body matches packSetTransUnPasswdReq's: only the common keys, written again for
        // userId.
        try {
            JSONObject jsonObject = new JSONObject();
            if (!setCommonMustParams(jsonObject, paramsMap)) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "userId")) {
                return new NetPackage(true, false);
            }
            return new NetPackage(jsonObject, false, true);
        } catch (Exception e) {
            return new NetPackage(e);
        }
    }

    /**
     * 包装发送验证码请求数据
     *
     * @param paramsMap 非空参数列表
     * @return NetPackage 网络请求包装类 {@link NetPackage}
     */
    public static NetPackage packSendSmsCodeReq(Map<String, String> paramsMap) {
        // Needs only userId and token; no other map entries reach the body.
        try {
            JSONObject jsonObject = new JSONObject();
            if (!setCommonMustParams(jsonObject, paramsMap)) {
                return new NetPackage(true, false);
            }
            if (!setMustParams(jsonObject, paramsMap, "userId")) {
                return new NetPackage(true, false);
            }
            return new NetPackage(jsonObject, false, true);
        } catch (Exception e) {
            return new NetPackage(e);
        }
    }

    /**
     * Both userId and token must be present as keys; a key mapped to null still passes
     * containsKey. On success, userId is written under both userId and memberId, and builders that
     * later set memberId from the map overwrite that copy.
     */
    private static boolean setCommonMustParams(JSONObject jsonObject, Map<String, String> paramsMap) throws JSONException {
        if (!paramsMap.containsKey("userId") || !paramsMap.containsKey("token")) {
            return false;
        } else {
            jsonObject.put("userId", paramsMap.get("userId"));
            jsonObject.put("memberId", paramsMap.get("userId"));
            jsonObject.put("token", paramsMap.get("token"));
            return true;
        }
    }

    /**
     * Presence is tested by key only, so an empty string value passes and is sent as "". When the
     * key is absent, it returns false without touching jsonObject.
     */
    private static boolean setMustParams(JSONObject jsonObject, Map<String, String> paramsMap, String name) throws JSONException {
        if (!paramsMap.containsKey(name)) {
            return false;
        } else {
            jsonObject.put(name, paramsMap.get(name));
            return true;
        }
    }

    /**
     * Checks a value passed in directly rather than looked up in the map. Unlike the map overload,
     * it rejects null or blank values according to StringUtils.isBlank.
     */
    private static boolean setMustParams(JSONObject jsonObject, String value, String name) throws JSONException {
        if (StringUtils.isBlank(value)) {
            return false;
        } else {
            jsonObject.put(name, value);
            return true;
        }
    }

    /**
     * An absent key is silently skipped, so optional fields can never cause a lack-params result.
     */
    private static void setOptionalParams(JSONObject jsonObject, Map<String, String> paramsMap, String name) throws JSONException {
        if (paramsMap.containsKey(name)) {
            jsonObject.put(name, paramsMap.get(name));
        }
    }
}
