/*
 * Static helpers that turn event names and property maps into JSON and hand them to the
 * SensorsDataAPI singleton, plus a few name builders for order types. Every reporter funnels
 * through toJson, which drops null keys and values and converts the rest to JSON-friendly types.
 * Every SDK call is wrapped so that a failure is only logged. Super properties are registered in
 * two groups: fixed platform and device details once, and store and city details again whenever
 * they change.
 */
package com.elrotia.library.track;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.SharedPreferenceUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.api.AppConfig;

/**
 * 埋点：把页面、弹窗、按钮等事件及其属性交给统计 SDK
 */
public class AppTrackUtil {

    private static final String TAG = "AppTrackUtil";

    /**
     * 上报事件，属性中的 null 值不上报
     */
    public static void track(String eventName, Map<String, ?> params) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // Exceptions from toJson or the SDK are logged and swallowed, so a bad property map never
        // reaches the caller; for instance a NaN double makes JSONObject.put throw and the whole
        // event is dropped.
        try {
            SensorsDataAPI.sharedInstance().track(eventName, toJson(params));
        } catch (Exception e) {
            LogUtil.e(TAG, "track " + eventName + ": " + e.getMessage());
        }
    }

    /**
     * trackPageView, trackBtnClick and trackToastShow differ only in the fixed event name they
     * pass to track.
     */
    public static void trackPageView(Map<String, ?> params) {
        track("pageView", params);
    }

    public static void trackBtnClick(Map<String, ?> params) {
        track("buttonClick", params);
    }

    public static void trackToastShow(Map<String, ?> params) {
        track("toastShow", params);
    }

    public static void trackDialogShow(String popupType, String popupName, String belongPage) {
        // The empty strings mean module_name and popup_content are left out entirely by
        // putIfNotEmpty.
        trackDialogShow(popupType, popupName, belongPage, "", "");
    }

    public static void trackDialogShow(String popupType, String popupName, String belongPage, String moduleName,
                                       String popupContent) {
        Map<String, Object> params = popupParams(popupType, popupName, belongPage);
        putIfNotEmpty(params, "module_name", moduleName);
        putIfNotEmpty(params, "popup_content", popupContent);
        track("popupExpose", params);
    }

    public static void trackDialogClick(String popupType, String popupName, String belongPage, String buttonName) {
        trackDialogClick(popupType, popupName, belongPage, buttonName, "", "", "");
    }

    public static void trackDialogClick(String popupType, String popupName, String belongPage, String buttonName,
                                        String url, String moduleName, String popupContent) {
        Map<String, Object> params = popupParams(popupType, popupName, belongPage);
        // button_name is put even when empty; only a null value is later dropped by toJson.
        params.put("button_name", buttonName);
        putIfNotEmpty(params, "url", url);
        putIfNotEmpty(params, "module_name", moduleName);
        putIfNotEmpty(params, "popup_content", popupContent);
        track("popupClick", params);
    }

    public static void shareClick(String shareTitle, String shareContent, String shareType) {
        Map<String, Object> params = new HashMap<>();
        params.put("share_title", shareTitle);
        params.put("share_content", shareContent);
        params.put("share_type", shareType);
        track("shareClick", params);
    }

    public static void trackAppLocation(double latitude, double longitude) {
        Map<String, Object> params = new HashMap<>();
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        track("appLocation", params);
    }

    public static void trackAppInstall() {
        Map<String, Object> params = new HashMap<>();
        // toJson turns this Date into its millisecond count as a string.
        params.put("install_time", new Date());
        try {
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", toJson(params));
        } catch (Exception e) {
            LogUtil.e(TAG, "trackAppInstall: " + e.getMessage());
        }
    }

    /**
     * Sets user profile properties instead of sending an event; the map goes through the same
     * toJson conversion.
     */
    public static void profileSet(Map<String, ?> params) {
        try {
            SensorsDataAPI.sharedInstance().profileSet(toJson(params));
        } catch (Exception e) {
            LogUtil.e(TAG, "profileSet: " + e.getMessage());
        }
    }

    /**
     * 登录态同步给统计 SDK：已登录时以用户 id 登录，否则登出
     */
    public static void trackLogin() {
        SensorsDataAPI api = SensorsDataAPI.sharedInstance();
        // Without an app context the id stays empty, which leads to logout below; being logged in
        // with an empty stored id also logs out.
        String userId = AppConfig.context == null ? ""
                : SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "app_user", "user_i", "");
        if (AppConfig.isLoggedIn() && !TextUtils.isEmpty(userId)) {
            api.login(userId);
        } else {
            api.logout();
        }
    }

    /**
     * 每个事件都带的公共属性：平台、版本、设备
     */
    public static void trackRegisterSuperProperties(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("platform_type", "Android");
        params.put("app_version", AppConfig.getVersionName());
        params.put("device_model", Build.MODEL);
        if (context != null) {
            params.put("app_package", context.getPackageName());
        }
        registerSuperProperties(params);
        // Registers the store and city group as well, so a fresh registration carries both groups.
        trackUpdateSuperProperties();
    }

    /**
     * 门店、城市变化后更新公共属性
     */
    public static void trackUpdateSuperProperties() {
        Map<String, Object> params = new HashMap<>();
        // A null from any of these getters is skipped by toJson, so that property is not sent in
        // this call.
        params.put("us_code", AppConfig.getStoreCode());
        params.put("us_name", AppConfig.getStoreName());
        params.put("city_code", AppConfig.getLocationCode());
        params.put("city_name", AppConfig.getLocationCity());
        registerSuperProperties(params);
    }

    private static void registerSuperProperties(Map<String, ?> params) {
        try {
            SensorsDataAPI.sharedInstance().registerSuperProperties(toJson(params));
        } catch (Exception e) {
            LogUtil.e(TAG, "registerSuperProperties: " + e.getMessage());
        }
    }

    /**
     * 拼单时事件带上拼单方式：orderMode 为 "1" 表示拼单
     */
    @SuppressWarnings("unchecked")
    public static void addParamsInCollageMode(String orderMode, String beType, String orderType, Map params) {
        // A raw Map is accepted, and the two keys are added to the caller's map in place.
        if (params == null || !"1".equals(orderMode)) {
            return;
        }
        // Example: orderMode "1", beType "3" and orderType "1" give collage_type "拼单咖啡自提";
        // unparsable numbers count as 0.
        params.put("is_collage", "是");
        params.put("collage_type", getOrderModeName(toInt(beType), toInt(orderType)));
    }

    /**
     * 拼单的订单方式名：到店 / 到家，麦咖啡为自提 / 外送
     */
    public static String getOrderModeName(int beType, int orderType) {
        // beType 3 selects the coffee pair of names; any other value, including 0 from toInt,
        // selects the ordinary pair. orderType 1 picks the first name of each pair.
        if (beType == 3) {
            return orderType == 1 ? "拼单咖啡自提" : "拼单咖啡外送";
        }
        return orderType == 1 ? "拼单到店" : "拼单到家";
    }

    /**
     * 订单方式名：拼单（orderMode 为 "1"）按 orderType 区分到店 / 到家；其它为到店取餐 / 麦乐送，
     * 积分兑换场景（orderScene 3、4）为积分兑换
     */
    public static String getOrderModeName(String orderMode, int orderScene, int orderType) {
        if ("1".equals(orderMode)) {
            // The collage check comes first and passes beType 0, so orderMode "1" with orderScene
            // 3 and orderType 2 yields "拼单到家", not the points-exchange name.
            return getOrderModeName(0, orderType);
        }
        if (orderScene == 3 || orderScene == 4) {
            return "积分兑换";
        }
        return orderType == 1 ? "到店取餐" : "麦乐送";
    }

    private static int toInt(String text) {
        try {
            // Null text throws on trim and lands in the catch, as does " 3x"; both give 0, while "
            // 3 " gives 3.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Shared base for the popup events; values go in even when null, and toJson later drops the
     * nulls.
     */
    private static Map<String, Object> popupParams(String popupType, String popupName, String belongPage) {
        Map<String, Object> params = new HashMap<>();
        params.put("popup_type", popupType);
        params.put("popup_name", popupName);
        params.put("belong_page", belongPage);
        return params;
    }

    private static void putIfNotEmpty(Map<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    private static JSONObject toJson(Map<String, ?> params) throws Exception {
        JSONObject json = new JSONObject();
        if (params == null) {
            return json;
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (entry.getKey() == null || value == null) {
                continue;
            }
            // Collections become JSONArrays and a Date becomes its millisecond value as text.
            // Anything other than a number, boolean, string or JSON value is sent as its
            // String.valueOf text, so a nested Map arrives as one string.
            if (value instanceof Collection) {
                value = new JSONArray((Collection<?>) value);
            } else if (value instanceof Date) {
                value = String.valueOf(((Date) value).getTime());
            } else if (!(value instanceof Number || value instanceof Boolean || value instanceof String
                    || value instanceof JSONObject || value instanceof JSONArray)) {
                value = String.valueOf(value);
            }
            json.put(entry.getKey(), value);
        }
        return json;
    }
}
