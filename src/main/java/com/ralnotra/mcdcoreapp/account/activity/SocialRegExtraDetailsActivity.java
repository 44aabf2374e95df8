/*
 * Hosts SocialRegExtraDetailsFragment in the layout's container, and on a back tap it records an
 * analytics event before the base class handles the click; every click is also reported to
 * Sensors.
 */
package com.ralnotra.mcdcoreapp.account.activity;

import android.os.Bundle;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.fragment.SocialRegExtraDetailsFragment;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * this is activity class for social regisrtration extra details
 */
public class SocialRegExtraDetailsActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_social_registration_extra;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.container;
    }

    @Override
    protected void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Each creation adds a fresh fragment into R.id.container, whatever the saved state,
        // passing null and zeros for the remaining arguments.
        replaceFragment(new SocialRegExtraDetailsFragment(), null, 0, 0, 0, 0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        // Only the back view is handled; any other click gets no action here but is still reported
        // to Sensors below.
        if (v.getId() == R.id.back) {
            // The label sent is the resource entry name of the back drawable, not text taken from
            // the view.
            trackAnalyticsEvent(getResources().getResourceEntryName(R.drawable.back));
            super.onClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * track the analytics event according to option chosen by user
     *
     * @param item clicked
     */
    private void trackAnalyticsEvent(final String item) {
        // Category, action and label come from string resources, and the clicked item is the final
        // value.
        AnalyticsHelper.getAnalyticsHelper().trackEvent(
                getString(R.string.user_interaction),
                getString(R.string.any_register_registration),
                getString(R.string.tap),
                item);
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.SOCIAL_REG_EXTRA_DETAILS;
    }
}
