/*
 * Sets or clears the window's keep-screen-on flag for an Activity context.
 */
package cn.bramelio.mcbalancecard.plugin.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Keeps the screen on while a pay code is shown (a shop's scanner needs it lit).
 */
public class ScreenWakeLock {

    private ScreenWakeLock() {
    }

    public static void keepScreenOn(Context context, boolean on) {
        // Any other context has no window, so the call does nothing and raises no error. Once set,
        // the flag stays until it is cleared.
        if (context instanceof Activity) {
            if (on) {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }
}
