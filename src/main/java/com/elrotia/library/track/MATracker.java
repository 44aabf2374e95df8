package com.elrotia.library.track;

import android.app.Activity;

import com.elrotia.library.common.McdLifecycleCallback;
import com.facebook.react.BaseReactActivity;

/**
 * Which React Native module is on screen (for crash reports).
 */
public class MATracker {

    /** "module/component" of the React Native page in front, or "" when the page in front is native. */
    public static String getRnModuleInfo() {
        Activity top = McdLifecycleCallback.getInstance().getTopActivity();
        if (top instanceof BaseReactActivity) {
            BaseReactActivity page = (BaseReactActivity) top;
            return page.mComponentModule + "/" + page.mComponentName;
        }
        return "";
    }
}
