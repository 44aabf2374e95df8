/*
 * Checks and requests Android runtime permissions, and can send the user to this app's permission
 * settings; the two location permissions are the default set. Checks pass from hasLocPermissions
 * or hasSelfPermissions to hasSelfPermission. On Xiaomi and Meizu devices at API 23 and above,
 * that method uses an app-ops check; elsewhere it uses PermissionChecker. Requests go through
 * ActivityCompat, so results come back to the activity's onRequestPermissionsResult, where
 * verifyPermissions can test the grant array. All members are static, and the class holds no state
 * besides the permission arrays.
 */
package com.ralnotra.mcdcoreapp.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.ralnotra.sdk.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限管理类
 */

@SuppressWarnings("ALL")
public class PermissionUtil {

    /**
     * Public and not final. PERMISSIONS_CONTACT below points to this same array object, so element
     * changes show through both; reassigning this field leaves the constant on the old array.
     */
    public static String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * The permissions asked for when the location permissions are missing.
     */
    public static final String[] PERMISSIONS_CONTACT = needPermissions;

    private PermissionUtil() {
        // Not called
    }

    /**
     * Whether both location permissions are granted.
     */
    public static boolean hasLocPermissions(Context context) {
        return hasSelfPermissions(context, needPermissions);
    }

    /**
     * Opens this app's permission settings.
     */
    public static void gotoPermissionSetting(Activity activity) {
        openSetting(activity);
    }

    /**
     * A plain ContextCompat check with no manufacturer special case, unlike hasSelfPermission.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断是否有所有权限
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        // Stops at the first permission not held; an empty argument list returns true.
        for (String permission : permissions) {
            if (!hasSelfPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否有某权限
     */
    private static boolean hasSelfPermission(Context context, String permission) {
        boolean result = false;
        // Logs the manufacturer at error level on every single check.
        Log.e("PermissionUtil","build manufacturer :" + Build.MANUFACTURER);
        // From API 23 on, Xiaomi and Meizu devices, matched case-insensitively, take the app-ops
        // path; every other device and older releases use PermissionChecker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            result = hasSelfPermissionForXiaomi(context, permission);
        }
        // 魅族手机
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            result = hasSelfPermissionForXiaomi(context, permission);
        }
        else
        {
            // A RuntimeException from the check counts as not granted.
            try {
                result = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
            } catch (RuntimeException e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 小米系列手机的权限判定方式(魅族手机也需要走到这里)
     */
    private static boolean hasSelfPermissionForXiaomi(Context context, String permission) {
        boolean result = true;
        //noinspection ConstantConditions
        String permissionToOp = AppOpsManagerCompat.permissionToOp(permission);
        // A permission with no matching app op keeps the starting true, so nothing else is checked
        // for it.
        if (permissionToOp != null) {
            // The app op must be MODE_ALLOWED and the runtime check must also pass. For example,
            // MODE_IGNORED with a granted permission gives false. noteOp also records the access
            // with the app-ops service.
            int result2 = AppOpsManagerCompat.noteOp(context, permissionToOp, android.os.Process.myUid(), context.getPackageName());
            boolean result3 = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;

            if (result2 != AppOpsManagerCompat.MODE_ALLOWED || !result3) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 申请某个权限
     */
    public static void showPermissionDialog(@NonNull Activity activity, @NonNull String permission, int requestCode) {
        // Throws UnsupportedOperationException before any request if the activity does not
        // implement the results callback.
        if (!(activity instanceof ActivityCompat.OnRequestPermissionsResultCallback)) {
            throw new UnsupportedOperationException("Activity should implement ActivityCompat.OnRequestPermissionsResultCallback");
        }
        // Either branch makes the same one-permission request with requestCode.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // 之前拒绝过会走这里
            ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
        }
    }

    /**
     * 申请多个权限
     */
    public static void showPermissionDialog(@NonNull Activity activity, @NonNull String[] permission, int requestCode) {
        if (!(activity instanceof ActivityCompat.OnRequestPermissionsResultCallback)) {
            throw new UnsupportedOperationException("Activity should implement ActivityCompat.OnRequestPermissionsResultCallback");
        }

        // Only denied entries feed the rationale check, but the request below still names the
        // whole array.
        List<String> deniedPermissions = findDeniedPermissions(permission, activity);
        boolean tip = false;
        if(!ListUtils.isEmpty(deniedPermissions)) {
            for(String string : deniedPermissions) {
                // Each pass overwrites tip, so it ends as the rationale answer for the last denied
                // permission; with none denied, it stays false.
                tip = ActivityCompat.shouldShowRequestPermissionRationale(activity, string);
            }
        }
        if(tip) {
            // 之前拒绝过会走这里
            ActivityCompat.requestPermissions(activity, permission, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permission, requestCode);
        }
    }

    /**
     * 检查多个权限
     */
    public static void checkPermissions(Activity activity, int requestCode, String... perms) {
        // Requests only the entries reported as denied, in their input order; when none are
        // denied, no request is made and no callback follows.
        List<String> deniedPermissions = findDeniedPermissions(perms, activity);
        if(!ListUtils.isEmpty(deniedPermissions)) {
            ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
        }
    }

    /**
     * 匹配授权情况
     */
    public static boolean verifyPermissions(int[] grantResults) {
        boolean result = false;
        // Returns false at the first non-granted entry; an empty array returns true.
        for(int grantResult : grantResults) {
            if(grantResult != PackageManager.PERMISSION_GRANTED) {
                return result;
            }
        }
        result = true;
        return result;
    }

    private static List<String> findDeniedPermissions(String[] permissions, Activity activity) {
        List<String> denyPermissions = new ArrayList<>();
        for(String value : permissions) {
            // A permission counts as denied when it is not granted or when the rationale flag is
            // set; input order is kept in the result.
            if(ContextCompat.checkSelfPermission(activity, value) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, value)) {
                denyPermissions.add(value);
            }
        }
        return denyPermissions;
    }

    /**
     * 打开程序所在权限设置页
     */
    public static void openSetting(Context context){
        Intent intent = null;
        // Xiaomi at API 23 and above gets the MIUI permission editor action, with the package name
        // as an extra. Every other device opens the system app details screen through a package:
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            intent = new Intent();
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("extra_pkgname", context.getPackageName());
        }else{
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        context.startActivity(intent);
    }
}
