package com.facebook.react.bridge;

import android.content.Context;

/**
 * Loads one more bundle script into a running bridge (RNBundleManager.loadScript), from the
 * packaged assets or from a file on storage.
 */
public final class BridgeUtil {

    private static final String ASSETS_PREFIX = "assets://";

    private BridgeUtil() {
    }

    public static void loadScriptFromAsset(Context context, CatalystInstance instance, String assetName, boolean loadSynchronously) {
        String assetUrl = assetName.startsWith(ASSETS_PREFIX) ? assetName : ASSETS_PREFIX + assetName;
        instance.loadScriptFromAssets(context.getAssets(), assetUrl, loadSynchronously);
    }

    public static void loadScriptFromFile(String fileName, CatalystInstance instance, String sourceUrl, boolean loadSynchronously) {
        instance.loadScriptFromFile(fileName, sourceUrl, loadSynchronously);
    }
}
