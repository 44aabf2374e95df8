/*
 * Holds app-wide settings and session state in static fields, and keeps many of them in shared
 * preferences through SharedPreferenceUtil, passing the static context to every read and write.
 * Most getters first look at the field. When it holds its unset value (null, empty, zero or -1),
 * they read the stored preference, and some copy that result back into the field. Setters usually
 * update the field and the preference together, but several only write the preference. Nothing in
 * this class assigns context; it comes from outside.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import com.elrotia.library.R;
import com.elrotia.library.model.HomeTabBarOutput;
import com.elrotia.library.model.OtherAppInfo;
import com.elrotia.library.model.ScanModel;
import com.elrotia.library.model.TouTiaoSchema;
import com.elrotia.library.model.UserFunction;
import com.elrotia.library.model.store.StoreInfoOutput;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.utils.AppInfoUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.SharedPreferenceUtil;
import com.elrotia.library.utils.SwitchLanguageUtils;

import java.util.ArrayList;
import java.util.Locale;

public class AppConfig {
    /**
     * Passed to every SharedPreferenceUtil and AppInfoUtil call below; it stays null until code
     * outside this class assigns it.
     */
    public static Context context;
    public static boolean defaultVisible;
    /**
     * Starts true, so isH5SafeWhite returns true without touching preferences until something sets
     * this field to false.
     */
    public static boolean h5SafeWhite = true;
    /**
     * Only markInitialized sets this, and nothing in this class clears it.
     */
    public static boolean initialized;
    /**
     * Zero means not known yet, and getNavigationHeight then reads the stored value instead.
     */
    public static int navigationHeight;
    public static OtherAppInfo otherAppInfo;
    public static int pointCount;
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Filled lazily by getToken; setToken turns null into an empty string, so the next getToken
     * call reloads it.
     */
    public static String token;
    public static boolean newPrivacyAgreed = false;
    public static int wechatShareDebugMode = 0;
    /** The BFF's date time of the last successful answer ("yyyy-MM-dd ..."). */
    public static String serverDate = null;
    public static boolean rewardShown = false;
    public static String environment = "PROD";
    public static final boolean[] flags = new boolean[4];
    /**
     * Has three states: null means not yet read, and isLoggedIn then loads it from preferences;
     * TRUE or FALSE is the cached login state, which getLoginSessionToken also checks.
     */
    public static Boolean loginFlag = null;
    /**
     * In-memory copy of the stored session token; while it is empty, getLoginSessionToken reads
     * preferences instead.
     */
    public static String sessionToken = "";
    /**
     * Cached value for getAppMd; an empty string counts as not cached.
     */
    public static String userMd = "";
    /**
     * Null means not loaded yet; storeName follows the same rule.
     */
    public static String storeCode = null;
    public static String storeName = null;
    public static HomeTabBarOutput homeTabBar = null;
    public static boolean launcherIconChanged = false;
    /**
     * -1 means not yet loaded from preferences.
     */
    public static int skinConfig = -1;
    public static String regionName = "";
    public static int scanType = -1;
    public static boolean memberUpgradeShown = false;
    public static boolean safeEnabled = true;
    public static String versionName;
    public static String appName = "";
    public static String appId = "";
    public static String channel = "";
    /**
     * When false, isRnDebugMode returns false whatever the stored setting is.
     */
    public static boolean rnDebugAllowed = true;
    public static int statusHeight = 0;
    public static boolean locationUpdated = false;
    public static boolean locationSuccess = false;
    public static boolean cityChanged = false;
    /**
     * 0.0 marks this and the other coordinate fields as unset, and their getters then fall back to
     * the stored preference.
     */
    public static double localLat = 0.0d;
    public static double localLng = 0.0d;
    public static double debugLocalLat = 0.0d;
    public static double debugLocalLng = 0.0d;
    public static double userLat = 0.0d;
    public static double userLng = 0.0d;
    public static boolean needRefresh = false;
    public static StoreInfoOutput storeInfo = null;
    public static boolean pendingUpdate = false;
    public static ScanModel arScanModel = null;
    public static boolean locationDebug = false;
    /** Login also refreshes the home-screen widgets' data from the portal. */
    public static boolean portalWidgetEnabled = true;
    /** Set, the marketing pop-up notices are not requested. */
    public static boolean isNRTFilter = false;
    /** The messaging app's mini-program account that order shares and order actions open. */
    public static String miniProgramUserName = "";

    public static String getLocationCity() {
        return SharedPreferenceUtil.getSharedPreferences(context, "location_city", "");
    }

    public static String getLocationCode() {
        // The default is the string "-1" when no code has been stored.
        return SharedPreferenceUtil.getSharedPreferences(context, "location_code", String.valueOf(-1));
    }

    public static String getLocationUserCity() {
        return SharedPreferenceUtil.getSharedPreferences(context, "location_user_city", "");
    }

    public static String getLocationUserCode() {
        return SharedPreferenceUtil.getSharedPreferences(context, "location_user_code", "");
    }

    public static String getMccafeMall() {
        return SharedPreferenceUtil.getSharedPreferences(context, "mccafe_mall", "");
    }

    public static int getNavigationHeight() {
        int i = navigationHeight;
        // The fallback default is the statusHeight field as it stands, not getStatusHeight. The
        // loaded value isn't cached, so each call reads preferences again while the field is 0.
        return i == 0 ? SharedPreferenceUtil.getSharedPreferences(context, "navigation_height", statusHeight) : i;
    }

    public static String getNickName() {
        Context ctx = context;
        // Falls back to the default_user_name string resource when no nickname is stored.
        return SharedPreferenceUtil.getSharedPreferences(ctx, "app_user", "nick_name", ctx.getString(R.string.default_user_name));
    }

    public static String getPhoneNumber() {
        return SharedPreferenceUtil.getSharedPreferences(context, "app_user", "phone_number", "");
    }

    public static String getPrivacyVersion() {
        return SharedPreferenceUtil.getSharedPreferences(context, "new_mcdonalds_privacy_version", "0");
    }

    public static int getStatusHeight() {
        int i = statusHeight;
        // The default passed here is the field itself, which is 0 on this path. The result isn't
        // written back to the field.
        return i == 0 ? SharedPreferenceUtil.getSharedPreferences(context, "status_height", i) : i;
    }

    public static String getUserAgent() {
        // With version name 2.1.0 this returns "exampleapp_Android/2.1.0 (Android)".
        return "exampleapp_Android/" + getVersionName() + " (Android)";
    }

    public static String getUserHeadUrl() {
        return SharedPreferenceUtil.getSharedPreferences(context, "app_user", "head_url", "");
    }

    public static OtherAppInfo getOtherAppInfo() {
        return otherAppInfo;
    }

    public static String[] getSafeUrls() {
        // setSafeUrls stores the list as JSON, and it is decoded here with StringArrayType. A
        // RuntimeException while decoding is logged and null is returned, so callers get null
        // rather than an exception.
        String sharedPreferences = SharedPreferenceUtil.getSharedPreferences(context, "sp_safe_url", "");
        try {
            return (String[]) JsonUtil.decode(sharedPreferences, new StringArrayType().getType());
        } catch (RuntimeException e) {
            LogUtil.e("AppConfigLib", e.getMessage());
            return null;
        }
    }

    public static String getAppLanguage() {
        // Chinese ("zh") maps to "cn" and other languages pass through, so "en" stays "en"; a null
        // locale also gives "cn".
        Locale appLocale = SwitchLanguageUtils.getAppLocale(context);
        if (appLocale != null) {
            String language = appLocale.getLanguage();
            return "zh".equals(language) ? "cn" : language;
        }
        return "cn";
    }

    public static String getAppMd() {
        // If the stored value is empty, userMd stays empty, so preferences are read again on every
        // call until a non-empty value appears.
        if (!TextUtils.isEmpty(userMd)) {
            return userMd;
        }
        String sharedPreferences = SharedPreferenceUtil.getSharedPreferences(context, "app_user", "app_md", "");
        userMd = sharedPreferences;
        return sharedPreferences;
    }

    public static ScanModel getArScanModel() {
        ScanModel scanModel = arScanModel;
        if (scanModel != null) {
            return scanModel;
        }
        // The stored data is cast to ScanModel. A null result is cached as null, so the next call
        // reads preferences again.
        ScanModel storedModel = (ScanModel) SharedPreferenceUtil.getSharedPreferenceData(context, "ar_qrcode_model");
        arScanModel = storedModel;
        return storedModel;
    }

    public static double getUserLat() {
        double d = userLat;
        // Falls back to the stored latitude without caching it in userLat.
        return d == 0.0d ? SharedPreferenceUtil.getSharedPreferences(context, "location_user_lat", 0.0d) : d;
    }

    public static double getUserLng() {
        double d = userLng;
        return d == 0.0d ? SharedPreferenceUtil.getSharedPreferences(context, "location_user_lng", 0.0d) : d;
    }

    public static boolean isNewReward() {
        return SharedPreferenceUtil.getSharedPreferences(context, "is_new_reward", true);
    }

    public static String getVersionName() {
        // Loaded from AppInfoUtil once a non-empty name comes back; an empty result is retried on
        // the next call.
        if (TextUtils.isEmpty(versionName)) {
            versionName = AppInfoUtil.getCurrentVersionName(context);
        }
        return versionName;
    }

    public static String getLoginSessionToken() {
        Boolean bool = loginFlag;
        // A null flag (not yet loaded) counts as logged in, since isLoggedIn isn't called here;
        // only an explicit false returns an empty token.
        if (bool == null || bool.booleanValue()) {
            if (!TextUtils.isEmpty(sessionToken)) {
                return sessionToken;
            }
            return SharedPreferenceUtil.getSharedPreferences(context, "app_user", "app_ss", "");
        }
        return "";
    }

    /**
     * Whether a web page's address is decoded before the page loads it (WebShareHandler.loadPage).
     */
    public static boolean urlDecodeEnabled = false;

    public static boolean isUrlDecodeEnabled() {
        return urlDecodeEnabled;
    }

    public static boolean isH5SafeWhite() {
        // The stored flag is read only after the field has become false. Its value is then cached,
        // so a stored true sets the field back to true.
        if (h5SafeWhite) {
            return true;
        }
        boolean sharedPreferences = SharedPreferenceUtil.getSharedPreferences(context, "key_h5_safe_white", true);
        h5SafeWhite = sharedPreferences;
        return sharedPreferences;
    }

    public static String getToken() {
        // A null or empty token triggers a reload from AppInfoUtil on each call until a non-empty
        // value comes back.
        if (TextUtils.isEmpty(token)) {
            token = AppInfoUtil.getToken(context);
        }
        return token;
    }

    public static int getSkinConfig() {
        int i = skinConfig;
        // Only positive values count as cached. For example, a stored 3 is kept and returned
        // directly by later calls, but a stored 0 is written to the field and then read again on
        // every call.
        if (i > 0) {
            return i;
        }
        int sharedPreferences = SharedPreferenceUtil.getSharedPreferences(context, "skin_config", 0);
        skinConfig = sharedPreferences;
        return sharedPreferences;
    }

    public static String getStoreCode() {
        String code = storeCode;
        // Once loaded, even an empty code is kept and preferences are not read again; setStore
        // updates this field and storeName together.
        if (code != null) {
            return code;
        }
        storeCode = SharedPreferenceUtil.getSharedPreferences(context, "store_code", "");
        return storeCode;
    }

    public static String getStoreName() {
        String name = storeName;
        if (name != null) {
            return name;
        }
        storeName = SharedPreferenceUtil.getSharedPreferences(context, "store_name", "");
        return storeName;
    }

    public static boolean isDebugLocation() {
        return SharedPreferenceUtil.getSharedPreferences(context, "KEY_DEBUG_LOCATION", false);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isRnDebugMode() {
        if (!rnDebugAllowed) {
            return false;
        }
        return SharedPreferenceUtil.getSharedPreferences(context, "rn_debug_mode", false);
    }

    public static String getLocationPoi() {
        return SharedPreferenceUtil.getSharedPreferences(context, "location_poi", "");
    }

    public static double getLocalLng() {
        // The debug longitude is used only when the debug-location switch is on and a non-zero
        // debug value exists; otherwise the live field or the stored value is used. getLocalLat
        // makes the same choice for latitude on its own.
        if (isDebugLocation() && getDebugLocalLng() != 0.0d) {
            return getDebugLocalLng();
        }
        double d = localLng;
        return d == 0.0d ? SharedPreferenceUtil.getSharedPreferences(context, "local_lng", 0.0d) : d;
    }

    public static String getPartner() {
        return SharedPreferenceUtil.getSharedPreferences(context, "partner", "");
    }

    public static boolean isLoggedIn() {
        // The first call loads the stored flag and caches it. Later calls don't read preferences
        // again unless setAppLogin changes the field.
        Boolean bool = loginFlag;
        if (bool != null) {
            return bool.booleanValue();
        }
        boolean sharedPreferences = SharedPreferenceUtil.getSharedPreferences(context, "app_user", "app_ll", false);
        loginFlag = Boolean.valueOf(sharedPreferences);
        return sharedPreferences;
    }

    public static void markInitialized() {
        initialized = true;
    }

    public static void reserved(boolean flag) {
    }

    public static void setAppLogin(boolean loggedIn) {
        // Updates the cached flag as well as the stored one, so isLoggedIn and
        // getLoginSessionToken see the change at once.
        loginFlag = Boolean.valueOf(loggedIn);
        SharedPreferenceUtil.setSharedPreferences(context, "app_user", "app_ll", loggedIn);
    }

    public static void setAppMd(String str) {
        userMd = str;
        SharedPreferenceUtil.setSharedPreferences(context, "app_user", "app_md", str);
    }

    public static void setBridgeSchemeWhiteList(String[] strArr) {
        try {
            SharedPreferenceUtil.setSharedPreferences(context, "sp_bridge_scheme_white_list", JsonUtil.encode(strArr));
        } catch (RuntimeException e) {
            LogUtil.e("AppConfigLib", e.getMessage());
        }
    }

    public static void setLauncherIcon(String str) {
        // Compares against the stored icon name, which defaults to "default". Passing "default"
        // when nothing is stored changes nothing. Any different name is stored and sets
        // launcherIconChanged, which nothing in this class resets.
        if (!TextUtils.equals(SharedPreferenceUtil.getSharedPreferences(context, "launcher_icon", "default"), str)) {
            launcherIconChanged = true;
            SharedPreferenceUtil.setSharedPreferences(context, "launcher_icon", str);
        }
    }

    public static void setLocalLat(double d) {
        localLat = d;
        SharedPreferenceUtil.setSharedPreferences(context, "local_lat", d);
    }

    public static void setLocalLng(double d) {
        localLng = d;
        SharedPreferenceUtil.setSharedPreferences(context, "local_lng", d);
    }

    public static void setLocationCity(String str) {
        SharedPreferenceUtil.setSharedPreferences(context, "location_city", str);
    }

    public static synchronized void setLocationCode(String str) {
        SharedPreferenceUtil.setSharedPreferences(context, "location_code", str);
    }

    public static void setLocationUserCity(String str) {
        SharedPreferenceUtil.setSharedPreferences(context, "location_user_city", str);
    }

    public static void setLocationUserCode(String str) {
        SharedPreferenceUtil.setSharedPreferences(context, "location_user_code", str);
    }

    public static void setMembershipUpgradeShow(boolean show) {
        // Stored as the string "1" or "0", not as a boolean, and the memberUpgradeShown field is
        // left unchanged.
        SharedPreferenceUtil.setSharedPreferences(context, "membershipUpgradeShow", show ? "1" : "0");
    }

    public static void setNewPrivacyAgreed(boolean agreed, boolean updateField) {
        // The preference is always written; the in-memory flag changes only when updateField is
        // true.
        if (updateField) {
            newPrivacyAgreed = agreed;
        }
        SharedPreferenceUtil.setSharedPreferences(context, "new_mcdonalds_privacy_01", agreed);
    }

    public static synchronized void setPartner(String str) {
        SharedPreferenceUtil.setSharedPreferences(context, "partner", str);
    }

    public static void setPhoneNumber(String str) {
        SharedPreferenceUtil.setSharedPreferences(context, "app_user", "phone_number", str);
    }

    public static void setPointCn(String str) {
        SharedPreferenceUtil.setSharedPreferences(context, "point_cn", str);
    }

    public static void setPointEn(String str) {
        SharedPreferenceUtil.setSharedPreferences(context, "point_en", str);
    }

    public static void setRegionCode(String str) {
        SharedPreferenceUtil.setSharedPreferences(context, "app_user", "region_code", str);
    }

    public static void setSafeUrls(String[] strArr) {
        try {
            SharedPreferenceUtil.setSharedPreferences(context, "sp_safe_url", JsonUtil.encode(strArr));
        } catch (RuntimeException e) {
            LogUtil.e("AppConfigLib", e.getMessage());
        }
    }

    public static void setSessionToken(String str) {
        sessionToken = str;
        SharedPreferenceUtil.setSharedPreferences(context, "app_user", "app_ss", str);
    }

    public static void setStore(String str, String name) {
        // An empty code clears both fields to empty whatever the name is, and a null name becomes
        // empty. The preferences, however, receive the arguments as given. The tracking super
        // properties are refreshed after both writes.
        if (TextUtils.isEmpty(str)) {
            storeCode = "";
            storeName = "";
        } else {
            storeCode = str;
            storeName = TextUtils.isEmpty(name) ? "" : name;
        }
        SharedPreferenceUtil.setSharedPreferences(context, "store_code", str);
        SharedPreferenceUtil.setSharedPreferences(context, "store_name", name);
        AppTrackUtil.trackUpdateSuperProperties();
    }

    public static void setTencentSafeUrls(String[] strArr) {
        try {
            SharedPreferenceUtil.setSharedPreferences(context, "sp_tencent_safe_url", JsonUtil.encode(strArr));
        } catch (RuntimeException e) {
            LogUtil.e("AppConfigLib", e.getMessage());
        }
    }

    public static void setToken(String str) {
        if (str == null) {
            str = "";
        }
        token = str;
    }

    public static void setToutiaoSafeUrls(ArrayList<TouTiaoSchema> arrayList) {
        try {
            SharedPreferenceUtil.setSharedPreferences(context, "sp_toutiao_safe_url", JsonUtil.encode(arrayList));
        } catch (RuntimeException e) {
            LogUtil.e("AppConfigLib", e.getMessage());
        }
    }

    public static void setUserDeviceId(String str) {
        SharedPreferenceUtil.setSharedPreferences(context, "app_user", "app_ud", str);
    }

    public static void setUserFunction(UserFunction userFunction) {
        // A null argument is replaced by new UserFunction(null), so an object is always stored
        // under the key.
        if (userFunction == null) {
            userFunction = new UserFunction(null);
        }
        SharedPreferenceUtil.setSharedPreferenceData(context, "user_function_info", userFunction);
    }

    public static void setUserId(String str) {
        SharedPreferenceUtil.setSharedPreferences(context, "app_user", "user_i", str);
    }

    public static void setUserLat(double d) {
        userLat = d;
        SharedPreferenceUtil.setSharedPreferences(context, "location_user_lat", d);
    }

    public static void setUserLng(double d) {
        userLng = d;
        SharedPreferenceUtil.setSharedPreferences(context, "location_user_lng", d);
    }

    public static void setWechatShareDebugMode(int i) {
        wechatShareDebugMode = i;
        SharedPreferenceUtil.setSharedPreferences(context, "wechat_share_debug_mode", i);
    }

    /**
     * Returns an empty string; AppDefaults.emptyValue reads it.
     */
    public static String getEmptyValueStatic() {
        return "";
    }

    public static double getDebugLocalLng() {
        double d = debugLocalLng;
        // Follows the same fallback as the other coordinates: 0.0 in the field means the stored
        // debug value is read, without caching it.
        return d == 0.0d ? SharedPreferenceUtil.getSharedPreferences(context, "debug_local_lng", 0.0d) : d;
    }

    public static double getDebugLocalLat() {
        double d = debugLocalLat;
        return d == 0.0d ? SharedPreferenceUtil.getSharedPreferences(context, "debug_local_lat", 0.0d) : d;
    }

    public static double getLocalLat() {
        // Mirrors getLocalLng for latitude, using the debug_local_lat and local_lat keys.
        if (isDebugLocation() && getDebugLocalLat() != 0.0d) {
            return getDebugLocalLat();
        }
        double d = localLat;
        return d == 0.0d ? SharedPreferenceUtil.getSharedPreferences(context, "local_lat", 0.0d) : d;
    }
}
