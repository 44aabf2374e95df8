/*
 * Static helpers for unit conversion, permission checks, keyboard control, view sizing, input
 * validation and system intents, with one piece of shared state: the click time and flag behind
 * isFastDoubleClick. Most methods accept a null Context and either return a neutral value or do
 * nothing instead of throwing. The integer permission flags feed permissionsOf, which
 * checkPermission uses to decide whether every mapped platform permission has been granted.
 */
package com.elrotia.library.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import org.json.JSONObject;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用扩展工具：尺寸换算、列表判空、防重复点击、权限、软键盘、系统跳转等
 */
public class ExtendUtil {

    /** 设计稿宽度(dp)，按屏幕宽度等比缩放 */
    private static final float DESIGN_WIDTH = 375f;
    /** 默认的重复点击间隔 */
    private static final long FAST_CLICK_INTERVAL = 1000L;

    /** RN checkPermission / requestPermission 的权限标识 */
    public static final int PERMISSION_LOCATION = 1;
    public static final int PERMISSION_CAMERA = 2;
    public static final int PERMISSION_STORAGE = 3;
    public static final int PERMISSION_RECORD_AUDIO = 4;
    public static final int PERMISSION_CALENDAR = 5;

    private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");
    private static final Pattern OVERSEA_PHONE_PATTERN = Pattern.compile("^\\d{5,15}$");

    /**
     * Time of the last accepted click; rejected clicks leave it unchanged, so the interval is
     * counted from the click that passed.
     */
    private static long lastClickTime;
    /**
     * True from an accepted main-thread click until the posted reset runs on a later turn of the
     * main looper.
     */
    private static boolean sameClick;

    private static DisplayMetrics metrics(Context context) {
        // A null context falls back to the system resources' display metrics.
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics();
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel, for example 10dp at density
        // 2.75 is 27.5 and becomes 28.
        return (int) (dpValue * metrics(context).density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / metrics(context).density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // applyDimension uses the scaled density, so the user's font size setting changes the
        // result.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, metrics(context)) + 0.5f);
    }

    /**
     * 按设计稿(375 宽)换算为当前屏幕的像素值，例如 375 宽的屏幕上 100 得 100 * density
     */
    public static int getRatioHeight(float value) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Scales by screen width over 375 using system metrics rather than a context; on a
        // 1080-pixel-wide screen 100 becomes 288.
        return (int) (value * dm.widthPixels / DESIGN_WIDTH + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static boolean isListNull(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 返回去掉 null 元素后的新列表，输入为 null 时返回空列表
     */
    public static <T> List<T> removeNull(List<T> list) {
        // Always a new list, so the input is never modified and callers may change the result
        // freely.
        List<T> result = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                if (item != null) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(FAST_CLICK_INTERVAL);
    }

    /**
     * 距上次点击不足 interval 毫秒时返回 true；否则记下本次点击时间并返回 false。
     * A second check while the same click is still handled on the main thread (a list row's button
     * checks, then the page it calls checks again) answers false as the first did.
     */
    public static synchronized boolean isFastDoubleClick(long interval) {
        if (sameClick) {
            return false;
        }
        long time = System.currentTimeMillis();
        long delta = time - lastClickTime;
        // A negative delta, from a clock that moved backwards, counts as a fresh click. With
        // interval 1000 and the last accepted click at 5000, a click at 5600 gives 600 and is
        // rejected.
        if (delta >= 0 && delta < interval) {
            return true;
        }
        lastClickTime = time;
        // Only the main thread sets the flag, because the reset is posted to the main looper and
        // runs after the current event has been handled.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            sameClick = true;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> sameClick = false);
        }
        return false;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * RN 的权限标识对应的系统权限
     */
    public static String[] permissionsOf(int flag) {
        switch (flag) {
            case PERMISSION_LOCATION:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case PERMISSION_CAMERA:
                return new String[]{Manifest.permission.CAMERA};
            case PERMISSION_STORAGE:
                // From API 33 storage maps to image media read access only; older versions need
                // external storage read and write.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                        : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case PERMISSION_RECORD_AUDIO:
                return new String[]{Manifest.permission.RECORD_AUDIO};
            case PERMISSION_CALENDAR:
                return new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
            default:
                return new String[0];
        }
    }

    /**
     * 标识对应的权限是否都已授予；未知标识返回 false。定位只需其一
     */
    public static boolean checkPermission(Context context, int flag) {
        // Location is handled on its own because either a fine or a coarse grant is enough, while
        // other flags need every mapped permission.
        if (flag == PERMISSION_LOCATION) {
            return hasLocationPermission(context);
        }
        String[] permissions = permissionsOf(flag);
        // Unknown flags map to an empty array and report false rather than a vacuous true.
        if (permissions.length == 0) {
            return false;
        }
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static Activity findActivity(Context context) {
        // Unwraps wrapper contexts until an Activity appears; an application or service context
        // ends the chain and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * context 所属的 Activity 已结束或销毁时返回 true；context 为 null 也视为销毁
     */
    public static boolean isContextDestroy(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = findActivity(context);
        // A context that belongs to no Activity counts as alive, so only a finishing or destroyed
        // Activity gives true.
        return activity != null && isActivityDestroy(activity);
    }

    public static boolean isActivityDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Without a focused view the decor view supplies the window token, which is all the
            // hide call needs.
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(activity, view);
    }

    public static void hideSoftInput(View view) {
        if (view != null) {
            hideSoftInput(view.getContext(), view);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus is taken first so the input method has a target view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 触点落在当前获得焦点的输入框之外时返回 true
     */
    public static boolean isShouldHideKeyboard(View view, MotionEvent event) {
        // Only EditText views are considered; anything else, or a null event, keeps the keyboard.
        if (!(view instanceof EditText) || event == null) {
            return false;
        }
        int[] location = {0, 0};
        view.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        // Bounds are exclusive, so a touch exactly on an edge counts as outside; the view's window
        // position is compared with the event's own coordinates.
        return !(event.getX() > left && event.getX() < left + view.getWidth()
                && event.getY() > top && event.getY() < top + view.getHeight());
    }

    public static void setViewLayoutParams(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view with no params yet gets generic ViewGroup params; otherwise the existing
            // object keeps its other fields, such as margins, and only width and height change.
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static boolean isAllDigit(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isDigit accepts any Unicode decimal digit, not only 0 to 9, unlike the
            // ASCII \d in the phone patterns.
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** 大陆手机号：1 开头的 11 位数字 */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    /** 境外手机号：5 到 15 位数字 */
    public static boolean isOverseaPhoneNumber(String phone) {
        return phone != null && OVERSEA_PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * 震动反馈，type 越大震动越长：0 轻触，1 短，2 中，3 长
     */
    public static void doVibration(Context context, int type) {
        if (context == null) {
            return;
        }
        long[] durations = {15L, 30L, 60L, 120L};
        // type is clamped to the table, so 7 vibrates for 120 ms and -1 for 15 ms.
        long duration = durations[Math.max(0, Math.min(type, durations.length - 1))];
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator == null || !vibrator.hasVibrator()) {
                return;
            }
            // API 26 and later take a one-shot effect at default amplitude while older versions
            // use the plain duration call; exceptions such as a missing vibrate permission are
            // only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(duration);
            }
        } catch (Exception e) {
            LogUtil.e("ExtendUtil", "doVibration: " + e.getMessage());
        }
    }

    /**
     * 打开应用市场的本应用详情页去评分
     */
    public static void toRate(Context context) {
        if (context == null) {
            return;
        }
        // The market scheme opens whichever store app handles it; with none installed the launch
        // fails and is only logged.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK allows the launch from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("ExtendUtil", "no app market installed");
        }
    }

    public static boolean isXiaomiPhone() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** MIUI 系统：系统属性 ro.miui.ui.version.name 非空 */
    public static boolean isMIUI() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            // SystemProperties is a hidden platform class reached through reflection; get returns
            // the empty default when the property is unset, so a device without it gives false, as
            // does any reflection failure.
            Object name = properties.getMethod("get", String.class, String.class)
                    .invoke(null, "ro.miui.ui.version.name", "");
            return !TextUtils.isEmpty((CharSequence) name);
        } catch (Exception e) {
            return false;
        }
    }

    /** 是否刘海屏（Android P 及以上，窗口有 DisplayCutout） */
    public static boolean isNotch(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // Root insets are null until the decor view is attached to a window, so an earlier call
        // returns false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static String convertHttpToHttps(String url) {
        if (url != null && url.startsWith("http://")) {
            return "https://" + url.substring("http://".length());
        }
        return url;
    }

    public static boolean isHttpOrHttpsScheme(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public static boolean isWeiXinInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed or not
            // visible to this app, which maps to false.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean copyToClipboard(Context context, String text) {
        if (context == null || text == null) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        // The clip carries the fixed label text and replaces whatever the clipboard held.
        return true;
    }

    /**
     * JSON 对象转 Bundle，每个非 null 的值以字符串放入；不是 JSON 对象时返回 null
     */
    public static Bundle convertJsonToBundle(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Bundle bundle = new Bundle();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // JSON nulls are skipped, and numbers, booleans and nested objects or arrays are
                // stored in their string form; a null or non-object string throws and returns
                // null.
                if (!object.isNull(key)) {
                    bundle.putString(key, object.get(key).toString());
                }
            }
            return bundle;
        } catch (Exception e) {
            LogUtil.e("ExtendUtil", "fail to convertJsonToBundle");
            return null;
        }
    }

    /**
     * 秒数格式化为 分:秒，例如 125 得 "02:05"
     */
    public static String getTime(int seconds) {
        int second = Math.max(seconds, 0);
        // Minutes are not capped at 59, so 3700 seconds gives 61:40; negative input becomes 00:00.
        return String.format(Locale.getDefault(), "%02d:%02d", second / 60, second % 60);
    }

    public static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        // Writes the full trace, causes included, into a string; a null throwable gives an empty
        // string.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * 安装下载好的 apk（N 及以上经 FileProvider 授权）
     */
    public static void installApk(Context context, File file) {
        if (context == null || file == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From API 24 a file URI in an intent is rejected, so a FileProvider content URI with a
        // read grant is used; its authority must match the package name plus .fileprovider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("ExtendUtil", "installApk: " + e.getMessage());
        }
    }

    /**
     * 退出应用：结束任务栈中的页面并结束进程
     */
    public static void exitApp(Activity activity) {
        if (activity != null) {
            // Pages in the task are finished before the process is killed; with a null activity
            // the process is killed directly.
            activity.finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }
}
