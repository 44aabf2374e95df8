/*
 * Checks whether the common bundle file exists under RNConfig.sRNPath/bundles, and adds or removes
 * a full-size McdErrorView on a screen's root view group. The error view is found again by its
 * tag, so showErrorView adds at most one per root and hideErrorView removes only that one. Both do
 * nothing once the weakly held root has been collected.
 */
package com.elrotia.library.rn.load;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.elrotia.library.rn.RNConfig;
import com.elrotia.library.ui.view.McdErrorView;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * The React Native screens' load helpers (BaseReactActivity): whether the common bundle is on disk,
 * and the error view laid over a screen's root while its script can't load.
 */
public final class RNLoadHelper {

    private static final String ERROR_VIEW_TAG = "rn_error_view";

    private RNLoadHelper() {
    }

    /**
     * The common bundle sits where the React Native host reads it (McdReactNativeHost.getJSBundleFile).
     */
    public static boolean isCommonBundleReady(Application application) {
        return new File(RNConfig.sRNPath + File.separator + "bundles" + File.separator + RNConfig.COMMON_INDEX).exists();
    }

    public static void showErrorView(WeakReference<? extends ViewGroup> root) {
        ViewGroup group = root.get();
        if (group == null || group.findViewWithTag(ERROR_VIEW_TAG) != null) {
            return;
        }
        McdErrorView errorView = new McdErrorView(group.getContext());
        errorView.setTag(ERROR_VIEW_TAG);
        // Because it is added last, it is drawn above the root's existing children and covers
        // them.
        group.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void hideErrorView(WeakReference<? extends ViewGroup> root) {
        ViewGroup group = root.get();
        View errorView = group == null ? null : group.findViewWithTag(ERROR_VIEW_TAG);
        if (errorView != null) {
            group.removeView(errorView);
        }
    }
}
