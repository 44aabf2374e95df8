/*
 * Registration extra-details screen that shows MonopolyRegExtraDetailsFragment in its container
 * only when MonopolyHelper reports the age permission accepted; otherwise the empty layout stays
 * blank. Its click handler logs a tap on the back control to analytics before passing it to the
 * base class. Every click is reported to the Sensors Data tracker.
 */
package com.ralnotra.mcdcoreapp.account.activity;

import android.os.Bundle;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.fragment.MonopolyRegExtraDetailsFragment;
import com.ralnotra.mcdcoreapp.account.util.MonopolyHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MonopolyRegExtraDetailsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.empty_activity;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.container;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The check runs only in onCreate, so accepting the age permission later does not add the
        // fragment to this instance.
        if(MonopolyHelper.checkAgePermissionAccepted()) {
            replaceFragment(new MonopolyRegExtraDetailsFragment(), null, 0, 0, 0, 0);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Only the back id reaches super.onClick; clicks on any other view are tracked but
        // otherwise ignored here.
        if(view.getId()==R.id.back) {
            trackAnalyticsEvent(getResources().getResourceEntryName(R.drawable.back) );
            super.onClick(view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void trackAnalyticsEvent(String lable){
        // The label passed in, here a resource entry name, is logged as a tap event under the
        // registration screen name.
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.any_register_registration), getString(R.string.tap), lable );
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.MONOPOLY_REG_EXTRA_DETAILS ;
    }

}
