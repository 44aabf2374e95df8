/*
 * Holds static helpers for device state queries and for opening system screens. Size reporting
 * passes raw byte counts to formatSpace. isRoot checks candidate su binaries through isExecutable,
 * and isEmulator matches Build fields against known emulator values. Navigation helpers build
 * Intents for settings, the dialer, app details, notifications and other apps. Most of them return
 * quietly on a null or non-Activity context or log the exception when startActivity fails.
 */
package com.elrotia.library.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;

public class AppSystemUtil {
    public static String LOG_TAG = AppSystemUtil.class.getSimpleName();
    /**
     * These are thresholds rather than unit sizes: values below UNIT_SIZE_B print as bytes and
     * values below UNIT_SIZE_K print as K. They are computed once when the class loads, so
     * reassigning UNIT_SIZE_B later does not change UNIT_SIZE_K or UNIT_SIZE_M.
     */
    public static long UNIT_SIZE_B = 1024;
    public static long UNIT_SIZE_K = 1024 * UNIT_SIZE_B;
    public static long UNIT_SIZE_M = 1024 * UNIT_SIZE_K;
    public static String ACTION_TEL = "tel";
    public static String ACTION_LOCATION = "location";
    public static String ACTION_SETTING = "setting";

    public static String OPEN_LOCATION = "location";
    public static String OPEN_NETWORK = "network";

    /**
     * 是否需要高权限
     */
    public static boolean needHighPermission(){
        // True only above API 31 (S), so S_V2 (32) and later return true and S itself returns
        // false.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.S){
            return true;
        }
        return false;
    }

    /**
     * 获取当前进程可申请内存资源大小
     */
    public static String getAppAvailableSize() {
        // Runtime.freeMemory is the unused part of the heap already allocated. It does not include
        // the room the heap could still grow into up to maxMemory.
        long total = 0;
        try {
            total = Runtime.getRuntime().freeMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatSpace(total);
    }

    /**
     * 获取内置sdcard可用大小
     */
    public static String getAvailableSize(Context mContext) {
        long total = 0;
        try {
            // Without both storage permissions nothing is measured and the method returns "0B".
            if (ExtendUtil.hasPermission(mContext.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) && ExtendUtil.hasPermission(mContext.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                StatFs path = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

                // API 18 and later expose long getters. Older versions return ints, which are
                // widened before the multiply so that, for example, 4096-byte blocks times
                // 1,000,000 blocks does not overflow int.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    long blockSize = path.getBlockSizeLong();
                    long availBlock = path.getAvailableBlocksLong();
                    total = availBlock * blockSize;
                } else {
                    int blockSize = path.getBlockSize();
                    int availBlock = path.getAvailableBlocks();
                    total = Long.valueOf((long) availBlock * (long) blockSize);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatSpace(total);
    }

    /**
     * 格式化空间大小显示
     */
    public static String formatSpace(Long space) {
        // This initial value is overwritten on every branch. A null argument throws when unboxed,
        // and negative values fall into the bytes branch, giving for example "-5B".
        String sizeText = "0B";
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        BigDecimal bigSpace = new BigDecimal(space);
        // Worked examples: 500 gives "500B"; 1536 gives 1536/1024 = 1.5, printed as "1.50K";
        // 3,221,225,472 gives 3.00 and prints as "3.00G". DECIMAL32 keeps 7 significant digits
        // before the two-decimal format rounds.
        if (space < UNIT_SIZE_B) {
            sizeText = space + "B";
        } else if (space < UNIT_SIZE_K) {
            sizeText = decimalFormat.format(bigSpace.divide(new BigDecimal(UNIT_SIZE_B),
                    MathContext.DECIMAL32)) + "K";
        } else if (space < UNIT_SIZE_M) {
            sizeText = decimalFormat.format(bigSpace.divide(new BigDecimal(UNIT_SIZE_K),
                    MathContext.DECIMAL32)) + "M";
        } else {
            sizeText = decimalFormat.format(bigSpace.divide(new BigDecimal(UNIT_SIZE_M),
                    MathContext.DECIMAL32)) + "G";
        }
        return sizeText;
    }

    /**
     * 跳转系统设置页
     */
    public static void jumpToSettingPage(Context context) {
        if (context == null) {
            return;
        }
        // A plain context with no FLAG_ACTIVITY_NEW_TASK relies on the caller being able to start
        // activities, so an Activity context is the usual argument.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * 跳转tel拨打页面
     */
    public static void jumpToTelPage(Context context, String phoneCode) {

        if (context == null) {
            return;
        }

        try {
            // ACTION_DIAL only opens the dialer with the number filled in, for example "tel:123",
            // and needs no call permission. Failures such as a missing dialer are logged, not
            // thrown.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse(ACTION_TEL + ":" + phoneCode));
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }
    }

    public static boolean isRoot() {
        // Root is reported when either su path exists and its ls -l listing shows the owner
        // execute or setuid bit.
        File checkRoot = new File("/system/bin/su");
        if (checkRoot.exists() && isExecutable("/system/bin/su")) {
            return true;
        } else {
            checkRoot = new File("/system/xbin/su");
            if (checkRoot.exists() && isExecutable("/system/xbin/su")) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean isEmulator() {
        LogUtil.d("DEBUG-WCL", "Build.FINGERPRINT: " + Build.FINGERPRINT
                + ", Build.MODEL: " + Build.MODEL
                + ", Build.MANUFACTURER: " + Build.MANUFACTURER
                + ", Build.BRAND: " + Build.BRAND
                + ", Build.DEVICE: " + Build.DEVICE
                + ", Build.PRODUCT: " + Build.PRODUCT
        );
        // A match on any single heuristic returns true. A real device whose build fingerprint
        // contains "test-keys" also counts as an emulator here.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    public static boolean isExecutable(String path) {
        Process process = null;
        try {
            // Any IOException from exec or readLine leads to false, and the finally block kills
            // the ls process on every path.
            process = Runtime.getRuntime().exec("ls -l " + path);
            String str = new BufferedReader(
                    new InputStreamReader(process.getInputStream()))
                    .readLine();
            // the fourth character of "ls -l" output is the owner's execute bit
            if ((str != null) && (str.length() >= 4)) {
                char c = str.charAt(3);
                // Example: a listing starting "-rwsr-xr-x" has 's' at index 3 and returns true;
                // "-rw-r--r--" has '-' and returns false.
                if ((c == 's') || (c == 'x')) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    public static void startPhoneCall(Activity context, String phoneCode) {
        // Adds an empty-number check before delegating to jumpToTelPage, so this opens the dialer
        // rather than placing the call.
        if (context == null || TextUtils.isEmpty(phoneCode)) {
            return;
        }
        jumpToTelPage(context, phoneCode);
    }

    /**
     * 方法说明：检查gps是否开启
     * 返回参数：boolean 是否开启
     */
    public static boolean isGPSOpen(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // 通过LocationManager获取系统定位服务
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            //gps定位是否打开gps定位：LocationManager.GPS_PROVIDER 、网络定位：LocationManager.NETWORK_PROVIDER
            boolean gpsFlag = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkFlag = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Location counts as on when either the GPS or the network provider is enabled; only
            // both off returns false. A missing service makes isProviderEnabled throw, which is
            // also reported as false.
            if (!gpsFlag && !networkFlag) {
                return false;
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 跳转系统定位设置页面
     */
    public static void jumpToLocationSettingPage(Context context, int resultCode) {
        // Does nothing for non-Activity contexts. resultCode is used as the request code that
        // comes back in onActivityResult.
        if (context instanceof Activity) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            ((Activity) context).startActivityForResult(intent, resultCode);
        }
    }

    /**
     * 跳转应用详情页面
     */
    public static void toSelfSetting(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI is what targets this app's own details screen instead of the general
        // app list.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * 跳转应用详情页面
     */
    public static void toSelfSettingForResult(Context context, int resultCode) {
        // Same screen as toSelfSetting, but only from an Activity, so the caller gets
        // onActivityResult with resultCode as the request code.
        if (context instanceof Activity) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            ((Activity) context).startActivityForResult(intent, resultCode);
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        // A null context or any exception from NotificationManagerCompat is reported as disabled.
        if (context == null) {
            return false;
        }
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.getMessage());
            return false;
        }
    }

    /**
     * 跳转到通知设置页面
     */
    public static void goToNotificationSetting(Activity activity) {
        try {
            Intent intent = new Intent();
            // The extras cover both the EXTRA_APP_PACKAGE keys and the app_package/app_uid keys,
            // so settings screens that read either set can find the app.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, activity.getApplicationInfo().uid);
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            activity.startActivity(intent);
        } catch (Exception e) {
            // Any failure falls back to the general settings page. A null activity throws inside
            // the try block, and jumpToSettingPage(null) then simply returns.
            jumpToSettingPage(activity);
        }
    }

    /**
     * 跳转到三方应用
     */
    public static void goToOtherApp(Activity activity, Uri uri){
        try {
            // Opens whatever app handles the URI in a new task. If no app can handle it, the error
            // is logged and the call returns without any fallback.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e){
            LogUtil.e(LOG_TAG, e.getMessage());
        }
    }
}
