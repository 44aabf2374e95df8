/*
 * Reads the intent of the activity that McdLifecycleCallback reports as topmost, and builds a
 * short module label from its extras for crash context.
 */
package com.elrotia.library.track;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elrotia.library.common.McdLifecycleCallback;

/**
 * Which React Native module is on screen (for crash reports).
 */
public class MATracker {

    /**
     * "module/component" of the React Native page in front (the rctModule and rctModuleName it was
     * started with), or "" when the page in front is native.
     */
    public static String getRnModuleInfo() {
        Activity top = McdLifecycleCallback.getInstance().getTopActivity();
        Intent intent = top != null ? top.getIntent() : null;
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("rctModule"))) {
            return "";
        }
        // A missing rctModuleName extra is concatenated as "null", giving "module/null".
        return intent.getStringExtra("rctModule") + "/" + intent.getStringExtra("rctModuleName");
    }
}
