// Stand-in (not project code) for the analytics SDK's device helper: the members the web page's JS
// bridge reads, from the platform's Build values.
package com.sensorsdata.analytics.android.sdk.util;

import android.os.Build;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOS() {
        return "Android";
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
