/*
 * Keeps one Application for the process, cached in a static field. init stores the caller's
 * application context; otherwise getApp asks ActivityThread for the current application on first
 * use.
 */
package cn.bramelio.mcbalancecard.plugin.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the plugin's storage helpers; set when a plugin flow starts.
 * Before that (the app's own wallet classes store their values from the Application's start on),
 * it is the process's running application.
 */
public class Utils {

    private static Application app;

    private Utils() {
    }

    public static void init(Context context) {
        if (context != null) {
            // A null context leaves any earlier value in place.
            app = (Application) context.getApplicationContext();
        }
    }

    public static Application getApp() {
        if (app == null) {
            try {
                // This reflects on a hidden platform class. Any failure, or a null result, raises
                // IllegalStateException instead of returning null.
                app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("no application yet", e);
            }
            if (app == null) {
                throw new IllegalStateException("no application yet");
            }
        }
        return app;
    }
}
