/*
 * Handles sign-out and device identity for the app. clearLogin and logout both blank the login
 * fields held in AppConfig. The identity methods form a fallback chain: getToken caches the stored
 * device ID or Android ID in sToken, and uses a persisted random UUID when those are empty.
 * setMcdDeviceToken prefers the OAID delivered by OaidHelper and falls back to getToken. The
 * Android ID and the device token are only read once AppConfig.newPrivacyAgreed is true.
 */
package com.elrotia.library.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bun.miitmdid.interfaces.IdSupplier;
import com.elrotia.library.model.LoginEvent;
import com.elrotia.library.track.AppTrackUtil;

import app.api.AppConfig;
import app.download.OaidHelper;
import app.download.OrderDTUploadManager;
import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.UUID;

public class AppInfoUtil {
    public static final String LOG_TAG = AppInfoUtil.class.getSimpleName();
    /**
     * Blanks the same AppConfig fields as logout, but also clears pending OrderDTUploadManager
     * tasks; it posts no LoginEvent and leaves the cash_coupon_code preference in place.
     */
    public static void clearLogin() {
        UmengUtil.onProfileSignOff();
        AppConfig.setAppLogin(false);
        AppConfig.setPhoneNumber("");
        AppConfig.setRegionCode("");
        AppConfig.setUserDeviceId("");
        AppConfig.setAppMd("");
        AppConfig.setToken("");
        AppConfig.setSessionToken("");
        AppConfig.setUserId("");
        AppTrackUtil.trackLogin();
        OrderDTUploadManager.getInstance().clearUploadTask();
    }

    /**
     * Unlike clearLogin, also wipes the stored cash_coupon_code and notifies EventBus subscribers;
     * pending upload tasks are left alone.
     */
    public static void logout() {
        UmengUtil.onProfileSignOff();
        AppConfig.setAppLogin(false);
        AppConfig.setPhoneNumber("");
        AppConfig.setRegionCode("");
        AppConfig.setUserDeviceId("");
        AppConfig.setAppMd("");
        AppConfig.setToken("");
        AppConfig.setSessionToken("");
        SharedPreferenceUtil.setSharedPreferences(AppConfig.context, "cash_coupon_code", "");
        AppConfig.setUserId("");
        AppTrackUtil.trackLogin();
        // Posted last, so subscribers that read AppConfig see the signed-out values.
        EventBus.getDefault().post(new LoginEvent());
    }

    /**
     * Any environment string other than exactly "PROD", compared case-sensitively, counts as a
     * test server; a null environment throws here.
     */
    public static Boolean isTestServer() {
        return !AppConfig.environment.equals("PROD");
    }

    /**
     * Falls back to "1.0.0" when the package lookup throws.
     */
    public static String getCurrentVersionName(Context context) {
        String versionName = "1.0.0";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(LOG_TAG, "package info not get", e);
        } catch (RuntimeException e) {
            LogUtil.e(LOG_TAG, "package info not get", e);
        }
        return versionName;
    }

    /**
     * Returns 0 when the package lookup throws, so callers comparing version codes treat a failed
     * lookup as the oldest version.
     */
    public static int getCurrentVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(LOG_TAG, "package info not get", e);
        } catch (RuntimeException e) {
            LogUtil.e(LOG_TAG, "package info not get", e);
        }
        return versionCode;
    }

    /**
     * Only a process whose name equals the package name matches, so a secondary process named like
     * "package:worker" never counts; a null process list means false.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("HardwareIds")
    @NonNull
    public static String getAndroidId(Context context) {
        // Returns "" without caching before consent, so a call made after consent still reads the
        // real value.
        if (!AppConfig.newPrivacyAgreed) {
            return "";
        }
        // The first post-consent result is cached; a null or empty system value is stored as ""
        // and is never queried again.
        if (sAndroidId == null) {
            sAndroidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            sAndroidId = (!TextUtils.isEmpty(sAndroidId) ? sAndroidId : "");
        }
        return sAndroidId;
    }

    @NonNull
    public static String getImei(Context context) {
        // Always returns an empty string; the context is not read.
        return "";
    }

    @NonNull
    public static String getUUID(Context context) {
        // A null context yields a fresh 32-character hex UUID (36 characters minus 4 hyphens) on
        // each call, with nothing persisted; with a context the UUID is generated once and reused
        // from TOKEN_UUID.
        String uuid;
        if (context == null) {
            uuid = UUID.randomUUID().toString().replace("-", "");
        } else {
            uuid = SharedPreferenceUtil.getSharedPreferences(context, TOKEN_UUID, "");
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString().replace("-", "");
                SharedPreferenceUtil.setSharedPreferences(context, TOKEN_UUID, uuid);
            }
        }
        LogUtil.i(LOG_TAG, "uuid ID is " + uuid);
        return uuid;
    }

    @Nullable
    public static String getDeviceId(Context context) {
        // Returns null only for a null context; otherwise a missing stored ID falls back to the
        // Android ID, which is "" before privacy consent.
        if (context == null) {
            return null;
        }
        String deviceID = SharedPreferenceUtil.getSharedPreferences(context, TOKEN_DEVICEID, "");
        if (TextUtils.isEmpty(deviceID)) {
            try {
                deviceID = getAndroidId(context);
            } catch (Exception e) {
                LogUtil.i(LOG_TAG, "device ID is " + e.getMessage());
            }
        }
        LogUtil.i(LOG_TAG, "device ID is " + deviceID);
        return deviceID;
    }

    /**
     * Process-wide caches filled lazily by getAndroidId and getToken.
     */
    public static String sAndroidId;
    public static String sIMEI;
    public static String sToken;
    public static final String TOKEN_DEVICEID = "token_deviceId";
    public static final String TOKEN_UUID = "token_UUID";
    public static String getMcdDeviceToken() {
        // Reads the field once into a local, so a write from the OAID callback between the null
        // check and the return cannot produce null.
        String sMcdDeviceTokenCopy = sMcdDeviceToken;
        return sMcdDeviceTokenCopy == null ? "" : sMcdDeviceTokenCopy;
    }

    public static void setMcdDeviceToken(final Context context) {
        // Before consent the token is reset to "", so getMcdDeviceToken returns "" until consent
        // is given and this is called again.
        if (!AppConfig.newPrivacyAgreed) {
            sMcdDeviceToken = "";
            return;
        }
        // Once a token is set, later calls do nothing and the OAID is not requested again.
        if (!TextUtils.isEmpty(sMcdDeviceToken)) {
            return;
        }
        OaidHelper.OaidCallback callback = new OaidHelper.OaidCallback() {
            @Override
            public void onOaidResult(IdSupplier idSupplier) {
                String oaid = idSupplier.getOAID();
                if(!TextUtils.isEmpty(oaid)) {
                    sMcdDeviceToken = oaid;
                } else {
                    // An empty OAID falls back to the device-ID/UUID chain.
                    sMcdDeviceToken = getToken(context);
                }
            }
        };

        try {
            OaidHelper oaidHelper = new OaidHelper(callback);
            oaidHelper.start(context.getApplicationContext());
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "OAID INIT ERROR: " + e.getMessage());
            // If OaidHelper cannot be built or started, the fallback token is set right away, so
            // getMcdDeviceToken stops returning "".
            sMcdDeviceToken = getToken(context);
        }
    }

    @NonNull
    public static synchronized String getToken(Context context) {
        if (TextUtils.isEmpty(sToken)) {
            sToken = getDeviceId(context);
            if (TextUtils.isEmpty(sToken)) {
                sToken = getUUID(context);
            }
        }
        LogUtil.i(LOG_TAG, "sToken ID is " + sToken);
        return sToken;
    }
    public static String sMcdDeviceToken;
}
