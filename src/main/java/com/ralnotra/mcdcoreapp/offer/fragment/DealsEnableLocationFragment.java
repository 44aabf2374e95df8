/*
 * Shows a screen that asks the user to turn on location for nearby deals. When its view is created
 * it records a screen view and stores the screen name in shared preferences. Tapping the allow
 * area logs an analytics event and opens the system location settings through the host activity,
 * using request code 15.
 */
package com.ralnotra.mcdcoreapp.offer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DealsEnableLocationFragment extends McDBaseFragment {


    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.any_deals_dealsnearby));
        // The shared-preference entry holds the name of the screen currently in front, so a later
        // screen that reads "basket_screen_name" sees this one.
        AppCoreUtils.putStringInSharedPreference("basket_screen_name", getResources().getString(R.string.any_deals_dealsnearby));
        return inflater.inflate(R.layout.fragment_location_service_enable, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.allow_button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View view) {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getResources().getString(R.string.any_deals_dealsnearby), getResources().getString(R.string.tap), getResources().getString(R.string.common_allow));
                if (getActivity() != null) {
                    // The settings screen is started from the activity and not the fragment, so
                    // the result for request code 15 arrives in the activity's onActivityResult.
                    // If the fragment is detached, getActivity() is null and the tap only records
                    // analytics.
                    getActivity().startActivityForResult(
                            new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 15);
                }
                // Reports the click to the Sensors Data tracker last, whether or not the settings
                // screen was opened.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
