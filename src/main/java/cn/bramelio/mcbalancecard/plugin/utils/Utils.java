package cn.bramelio.mcbalancecard.plugin.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the plugin's storage helpers; set when a plugin flow starts.
 */
public class Utils {

    private static Application app;

    private Utils() {
    }

    public static void init(Context context) {
        if (context != null) {
            app = (Application) context.getApplicationContext();
        }
    }

    public static Application getApp() {
        if (app == null) {
            throw new IllegalStateException("Utils.init has not been called");
        }
        return app;
    }
}
