// Stand-in (not project code) for the AR engine's native bridge, which the host has no device or
// library for. It lets the AR page run: the init reports back to the page as the native engine does
// (the page's initDone, called on the activity handed to initAR), the camera "starts", and frames
// render nothing; no image target is ever recognised.
package com.elrotia.library.vuforia;

import android.app.Activity;
import android.content.res.AssetManager;

import java.lang.reflect.Method;

public final class VuforiaBridge {

    private static boolean initialized;
    private static boolean started;

    private VuforiaBridge() {
    }

    public static void initAR(Activity activity) {
        initAR(activity, activity.getAssets(), 0);
    }

    public static void initAR(Activity activity, AssetManager assets, int target) {
        initialized = true;
        try {
            Method initDone = activity.getClass().getDeclaredMethod("initDone");
            initDone.setAccessible(true);
            activity.runOnUiThread(() -> {
                try {
                    initDone.invoke(activity);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (NoSuchMethodException e) {
            // an activity without the callback isn't told
        }
    }

    public static boolean startAR() {
        started = initialized;
        return started;
    }

    public static void stopAR() {
        started = false;
    }

    public static void deinitAR() {
        started = false;
        initialized = false;
    }

    public static void initRendering() {
    }

    public static void configureRendering(int width, int height, int orientation, int rotation) {
    }

    public static void renderFrame() {
    }

    public static void deinitRendering() {
    }
}
