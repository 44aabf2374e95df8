/*
 * Static layer over AppConfig, which it extends, mostly forwarding login and location calls. The
 * city code and name are cached in static fields, and AppConfig is queried only while a cache
 * field is null or empty. The index accessors read and write inherited static fields. setLocalLat
 * keeps the latitude in memory and also persists it to shared preferences under "local_lat".
 */
package app.settings;

import android.text.TextUtils;

import com.elrotia.library.utils.SharedPreferenceUtil;
import com.elrotia.library.utils.StringUtil;

import app.api.AppConfig;

public class AppSettings extends AppConfig {
    public static String cachedCityCode;
    public static String cachedCityName;

    public static boolean isLoggedIn() {
        return AppConfig.isLoggedIn();
    }

    public static int getLocalIndex() {
        return screenHeight;
    }

    public static int getRemoteIndex() {
        return screenWidth;
    }

    public static void setLocationCode(String cityCode) {
        // Empty or null input is ignored, so neither the cache nor AppConfig changes.
        if(TextUtils.isEmpty(cityCode)) {
            return;
        }
        cachedCityName = cityCode;
        AppConfig.setLocationCode(cityCode);
    }

    public static void setLocalIndex(int index) {
        screenHeight = index;
    }

    public static void setRemoteIndex(int index) {
        screenWidth = index;
    }

    public static void setFlag(boolean isLayerTemplate) {

    }

    public static String getLocationCity() {
        // Once a non-empty value has been fetched, later calls return the cached copy without
        // asking AppConfig again.
        if(StringUtil.isNullOrEmpty(cachedCityCode)) {
            cachedCityCode = AppConfig.getLocationCity();
        }
        return cachedCityCode;
    }

    public static void setLocationUserCode(String cityCode) {
        AppConfig.setLocationUserCode(cityCode);
    }

    public static String getLocationCode() {
        if(StringUtil.isNullOrEmpty(cachedCityName)) {
            cachedCityName = AppConfig.getLocationCode();
        }
        return cachedCityName;
    }

    public static void setLocalLat(double lat) {
        localLat = lat;
        SharedPreferenceUtil.setSharedPreferences(context, "local_lat", lat);
    }
}
