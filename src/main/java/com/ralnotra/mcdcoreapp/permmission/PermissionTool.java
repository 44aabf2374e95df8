/*
 * Checks runtime permissions and requests the missing ones under one public request code. The
 * hosting activity must forward its permission result callback to onRequestPermissionResult. That
 * method reacts only to the code used by checkAndRequestPermission. When any answer is a denial,
 * it opens this app's page in the system settings so the user can grant it there. Two preset
 * permission arrays are exposed for callers to pass in.
 */
package com.ralnotra.mcdcoreapp.permmission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

public class PermissionTool {

    /**
     * Public so the activity can match it in its own callback; the settings screen uses a separate
     * code.
     */
    public static final int REQUEST_CODE_REQUEST_PERMISSION = 1027;

    private static final int REQUEST_CODE_REQUEST_SETTING = 1028;

    private static final String PACKAGE_URL_SCHEME = "package:";

    public String[] mainNeedPermissions = {               
    		Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public String[] requestNeedPermissions = {
            Manifest.permission.READ_PHONE_STATE
    };

    public String[] lackPermission;

    /**
     * If even one permission is missing, the whole given array is requested again, including
     * already granted entries; with no arguments, the loop is empty and nothing is requested.
     */
    public void checkAndRequestPermission(Activity activity, String...needPermissions) {
        boolean isGranted = true;
        for (String permission : needPermissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
            }
            Log.e("state",""+ActivityCompat.checkSelfPermission(activity, permission));
        }

        if (!isGranted) {
            ActivityCompat.requestPermissions(activity, needPermissions,
                    REQUEST_CODE_REQUEST_PERMISSION);
        }
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        // Results for other request codes are ignored here.
        if (requestCode == REQUEST_CODE_REQUEST_PERMISSION) {

            boolean isAllGrantedSuccess = true;

            // An empty result array, as on a cancelled request, leaves the flag true and opens no
            // settings page; a single denial among several grants is enough to open it.
            for (int i = 0, length = grantResults.length; i < length; i++) {
                int grantResult = grantResults[i];

                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllGrantedSuccess = false;
                }

                Log.e("PermissionTool", "onRequestPermissionResult(): " + grantResult +" permission "+permissions[i]);
            }

            if (!isAllGrantedSuccess) {
                startAppSettings(activity);
            }
        }
    }

    /**
     * 启动应用的设置
     */
    public void startAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings action needs a package: URI naming this app so the system shows this app's
        // own details page.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_CODE_REQUEST_SETTING);
    }
}
