/*
 * Reads screen metrics (status, action and navigation bar heights, density) and switches the
 * status bar between dark and light text. setAndroidNativeLightStatusBar tries to detect a vendor
 * build from build.prop or Build.DISPLAY and calls the matching reflective flag setter. Whenever
 * that setter did not report success, it applies platform system UI visibility flags.
 * getNavigationBarHeight relies on checkDeviceHasNavigationBar, which in turn relies on
 * getStatusBarHeight. Nothing is cached, and every call reads the platform again.
 */
package com.elrotia.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * 屏幕尺寸相关
 */

public class DisplayUtil {

    public static final String TAG = DisplayUtil.class.getSimpleName();

    /**
     * 检测设备是否有导航栏
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {

        // The context must be non-null; there is no guard, unlike getDeviceDensity.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();

        Point reailDisplay = new Point();
        defaultDisplay.getRealSize(reailDisplay);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);

        int statusBarHeight = getStatusBarHeight(context);

        LogUtil.e(TAG, "heightPixels:" + displayMetrics.heightPixels + " statusBarHeight:" + statusBarHeight
                + " realPoint: " + reailDisplay.y);
        // A bar is assumed when usable height plus status bar falls short of the real display
        // height: with 2130 + 66 = 2196 against a real 2340 the result is true, and with 2274 + 66
        // = 2340 it is false.
        return displayMetrics.heightPixels + statusBarHeight < reailDisplay.y;
    }

    /**
     * ActionBar高度
     */
    public static int getActionBarHeight(Context context) {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // Returns 0 when the theme does not resolve actionBarSize; otherwise the dimension is
        // converted to pixels with the current display metrics.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * 获取设备分辨率
     */
    public static int getDeviceDensity(Context context) {
        if (context == null) {
            // A null context falls back to DENSITY_DEFAULT (160) instead of throwing.
            return DisplayMetrics.DENSITY_DEFAULT;
        } else {
            return context.getResources().getDisplayMetrics().densityDpi;
        }
    }

    /**
     * 获取底部导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        int height = 0;

        // Non-Activity contexts skip every check and get 0.
        if (context instanceof Activity) {

            boolean isShowNav = checkDeviceHasNavigationBar(context);
            LogUtil.i(TAG, "isShowNav:" + isShowNav);
            // When the size comparison finds no bar, 0 is returned without reading the system
            // dimension.
            if (!isShowNav) {
                return height;
            }

            Rect outRect = new Rect();
            try {
                Window window = ((Activity) context).getWindow();
                View rootView = window.getDecorView();
                rootView.getWindowVisibleDisplayFrame(outRect);
            } catch (Exception e) {
                LogUtil.e(TAG, "mAttachInfo is null.");
            }

            try {
                Resources res = context.getResources();
                // Looks up the platform dimension by name; an id of 0 means it is absent and the
                // height stays 0.
                int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    height = res.getDimensionPixelSize(resourceId);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "get navigation bar height error: " + e.getMessage());
            }
        }

        LogUtil.e(TAG, "get navigation bar height:" + height);
        return height;
    }

    /**
     * Needs a non-null context; densityDpi 480 with heightPixels 1920 gives true, while densityDpi
     * 640 or a height of 2340 gives false.
     */
    public static boolean isOldSmallPhone(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        if (displayMetrics == null) {
            return false;
        }
        return displayMetrics.densityDpi <= DisplayMetrics.DENSITY_XXHIGH
                && displayMetrics.heightPixels <= 1920;
    }

    /**
     * 获取顶部状态栏高度
     */
    @Deprecated
    public static int getOldStatusBarHeight(Context context) {

        // Tries the window's visible frame first, then a reflective system dimension, then a fixed
        // dp value; non-Activity contexts go straight to the fixed value.
        if (context instanceof Activity) {
            Rect outRect = new Rect();
            try {
                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            } catch (Exception e) {
                LogUtil.e(TAG, "mAttachInfo is null.");
            }

            int height = outRect.top;
            // The frame top is 0 before the view is attached or when it cannot be measured, so
            // only a positive value is trusted.
            if (height > 0) {
                return height;
            }

            // 通过系统内部资源获取
            try {
                // Reads the internal status_bar_height id by reflection; any failure is logged and
                // control falls through to the fixed value.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                return context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                LogUtil.e(TAG, "get status bar height error.");
            }
        }

        // Fallback of 25 dp rounded up: density 2.75 gives 68.75, which becomes 69 px.
        return (int) Math.ceil(25 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 获取顶部状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int height = 0;
        try {
            Resources res = context.getResources();

            // A missing resource leaves the height at 0 and returns 0; the dp fallback below
            // applies only when an exception is thrown.
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height = res.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {

            LogUtil.e(TAG, "get status bar height error: " + e.getMessage());
            LogUtil.e(TAG, "get status bar height:" + height);

            // 35 dp rounded up: density 2.0 gives 70 px.
            return (int) Math.ceil(35 * context.getResources().getDisplayMetrics().density);
        }
        return height;
    }


    public static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";

    public static boolean isMiUIV6OrAbove() {
        FileInputStream fis = null;
        try {
            Properties prop = new Properties();
            // Reads build.prop from the system root directory; an unreadable file is logged and
            // the method returns false.
            fis = new FileInputStream(new File(Environment
                    .getRootDirectory(), "build.prop"));
            prop.load(fis);
            String uiVersion = prop.getProperty(KEY_VERSION_MIUI, null);
            if (!TextUtils.isEmpty(uiVersion)) {
                try {
                    // A numeric value of 4 or more gives true; a value that does not parse as an
                    // int, such as one with a letter prefix, also gives true.
                    return Integer.parseInt(uiVersion) >= 4;
                } catch (Exception e) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            // The stream is closed on every path, including after an early return from inside the
            // try.
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        }
        return false;
    }

    public static boolean isFlymeV4OrAbove() {
        final String displayId = Build.DISPLAY;
        // Only a Build.DISPLAY containing "Flyme" is examined; each space-separated token is
        // tested on its own.
        if (!TextUtils.isEmpty(displayId) && displayId.contains("Flyme")) {
            String[] displayIdArray = displayId.split(" ");
            for (String temp : displayIdArray) {
                //版本号以4到9开头
                if (temp.matches("^[4-9]\\.(\\d+\\.)+\\S*")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设置状态栏亮色风格
     *
     * @param isLightStatusBar true 黑黝黝的字体 , false 白色的字体
     */
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean isLightStatusBar) {
        boolean result = false;
        if (activity == null) {
            return;
        }
        // Only one vendor setter runs, chosen by the order of these checks; the other branch
        // leaves result false.
        if (isMiUIV6OrAbove()) {
            result = setMiuiStatusBarDarkMode(activity, isLightStatusBar);
        } else if (isFlymeV4OrAbove()) {
            result = setMeizuStatusBarDarkIcon(activity, isLightStatusBar);
        } else {
            setOtherStatusBarTextStyle(activity, isLightStatusBar);
        }
        // A false result, from a failed vendor call or from the else branch, makes the platform
        // flags get applied here as well.
        if (!result) {
            // 其他手机
            setOtherStatusBarTextStyle(activity, isLightStatusBar);
        }
    }

    /**
     * 需要MIUIV6以上
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean isLightStatusBar) {
        boolean result = false;
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask; passing darkModeFlag as the mask with either
            // the flag or 0 as the value sets or clears just that bit.
            extraFlagField.invoke(activity.getWindow(), isLightStatusBar ? darkModeFlag : 0, darkModeFlag);
            result = true;
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * 设置非MIUI系统状态栏亮色风格
     */
    public static void setOtherStatusBarTextStyle(Activity activity, boolean isLightStatusBar) {
        View decorView = activity.getWindow().getDecorView();
        if (isLightStatusBar) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // On Lollipop and later the window must draw its own bar background and drop
                // translucency for the light-bar flag to take effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // setSystemUiVisibility replaces every existing visibility flag with this pair;
            // LAYOUT_FULLSCREEN also lets content extend under the status bar.
            decorView.setSystemUiVisibility(option);
        } else {
            // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every flag, including the light-bar and
            // fullscreen-layout flags set above.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * 设置魅族Flyme状态栏图标深色
     */
    public static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag is read as a static field, hence the null receiver, while meizuFlags is
                // read from this window's own attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // Sets or clears only that bit, leaving the others as they were: with value
                    // 0b0100 and bit 0b0001, dark gives 0b0101 and not dark gives 0b0100.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The change only takes effect once the modified attributes are written back to
                // the window; any reflection failure above skips this and leaves result false.
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
        return result;
    }
}
