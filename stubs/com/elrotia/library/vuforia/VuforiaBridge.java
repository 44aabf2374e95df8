// Stand-in for the app's bridge to the AR engine (a native library with its own camera tracking
// and renderer, which can't be had on this host). The engine never starts: initAR records
// nothing, startAR answers false, so the AR screens take their "AR not available" path; the
// rendering calls draw nothing.
package com.elrotia.library.vuforia;

import android.app.Activity;
import android.content.res.AssetManager;

public final class VuforiaBridge {
    private VuforiaBridge() {
    }

    public static void initAR(Activity activity) {
        initAR(activity, activity != null ? activity.getAssets() : null, 0);
    }

    public static void initAR(Activity activity, AssetManager assets, int targetIndex) {
    }

    public static boolean startAR() {
        return false;
    }

    public static void stopAR() {
    }

    public static void deinitAR() {
    }

    public static void initRendering() {
    }

    public static void deinitRendering() {
    }

    public static void configureRendering(int width, int height, int orientation, int rotation) {
    }

    public static void renderFrame() {
    }
}
