// Stand-in for the analytics SDK's fragment hooks (see SensorsDataAutoTrackHelper): a fragment
// that becomes visible is reported as a screen view.
package com.sensorsdata.analytics.android.autotrack.aop;

import android.os.Bundle;
import android.view.View;

public final class FragmentTrackHelper {
    private FragmentTrackHelper() {
    }

    public static void onFragmentViewCreated(Object fragment, View view, Bundle savedInstanceState) {
    }

    public static void trackFragmentResume(Object fragment) {
        SensorsDataAutoTrackHelper.screen(fragment);
    }

    public static void trackFragmentPause(Object fragment) {
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(fragment, isVisibleToUser);
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(fragment, hidden);
    }
}
